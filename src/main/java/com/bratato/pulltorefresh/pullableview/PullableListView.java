/*
 * Reports to a pull-to-refresh container whether this list sits at its top or bottom edge, so that
 * a further drag can count as a pull. Both checks answer true for an empty list. Otherwise each
 * check compares the first or last visible child with the padded edge of the list.
 */
package com.bratato.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView，放在PullToRefreshLayout中作为内容视图
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// 没有item时可以下拉
		if (getCount() == 0) {
			return true;
		}
		// 滑到ListView的顶部了
		if (getFirstVisiblePosition() == 0) {
			View first = getChildAt(0);
			// A first child whose top is at or below the top padding means nothing is scrolled off
			// above. A null child, one not laid out yet, also counts as being at the top.
			return first == null || first.getTop() >= getPaddingTop();
		}
		return false;
	}

	@Override
	public boolean canPullUp() {
		// 没有item时可以上拉
		if (getCount() == 0) {
			return true;
		}
		// 滑到底部了
		if (getLastVisiblePosition() == getCount() - 1) {
			// Child indexes count from the first visible position. For example, first 10 and last
			// 14 gives child 4.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			// The bottom edge is the measured height minus the bottom padding, so content that has
			// scrolled into the padding area does not count as reaching the end.
			return last == null || last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
		}
		return false;
	}
}
