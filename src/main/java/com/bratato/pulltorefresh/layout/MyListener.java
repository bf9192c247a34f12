/*
 * Stands in as a placeholder refresh listener. Both pull-down refresh and pull-up load-more do no
 * loading. They schedule a Handler message 5000 ms later that reports SUCCEED back to the
 * PullToRefreshLayout.
 */
package com.bratato.pulltorefresh.layout;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			// The Handler is bound to the calling thread's Looper, so refreshFinish runs on that
			// thread once the 5000 ms delay ends.
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			// Same delayed pattern as onRefresh: loadmoreFinish(SUCCEED) is reported after 5000
			// ms, whatever the data.
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

}
