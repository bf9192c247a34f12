/*
 * Leader screen for an activity in progress, built on the base detail page. After the base setup
 * it shows the control bar labelled to end the activity and hides the other two bars. A click on
 * ll_control posts the end request behind a progress dialog; on success the ended bar replaces the
 * control bar and the counts are reloaded, otherwise the server message is shown in a dialog.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.TipDialogWithPositive;
import com.loopj.android.http.RequestParams;

/**
 * 活动进行中状态下的负责人活动详情页
 */
public class ActDetailLeaderBeginActivity extends  ActDetailLeaderBaseActivity{
	AlertDialogRewrite dialog;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control.setVisibility(View.VISIBLE);
		ll_act_control_nosign.setVisibility(View.GONE);
		ll_act_los_control.setVisibility(View.GONE);
		tv_act_control.setText("结束活动");
		// The base onCreate already dispatches to this override, so this second call re-attaches
		// the same listeners.
		initListener();
	}
	@Override
	public void initListener() {
		super.initListener();
		// ll_control is wired in addition to the base listeners.
		ll_control.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Base cases run first; ll_control has no base case, so only the switch below acts on it.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_control:
			//结束活动
			RequestParams requestParams=new RequestParams();
			requestParams.add("act_title_id", act_title_id);
			// The person ending the activity is identified by the cached login id, not by the
			// activity's charger id.
			requestParams.add("volunteer_id",CacheHelper.getFromCacheAsString("id")+"");
			Utils.showRequestDialog(this, "正在结束中");
			GlobalApplication.sendPost("/commit.php/commit_end_activity", requestParams, new MyAsyncHttpResponseHandler() {

				@Override
				public void callSuccess(byte[] responseBody) {
					StaLog.i("结束活动结果:"+new String(responseBody));
					String result=GsonParser.getJsonValue(new String(responseBody), "result");
					String msg=GsonParser.getJsonValue(new String(responseBody), "msg");
					Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
					// Only a result of "1" switches the bars; the progress dialog is closed on
					// every path, success or failure.
					if ("1".equals(result)) {
						new TipDialogWithPositive(ActDetailLeaderBeginActivity.this)
						.setMsgByRes(R.string.act_ended_txt)
						.show();
						ll_act_control_nosign.setVisibility(View.GONE);
						ll_act_control.setVisibility(View.GONE);
						ll_act_los_control.setVisibility(View.VISIBLE);
						tv_act_losecontrol.setText("活动已结束");
						updataSignNum(act_title_id, CacheHelper.getFromCacheAsString("id"));
					}else {
						new TipDialogWithPositive(ActDetailLeaderBeginActivity.this)
						.setMsg(msg)
						.show();
					}
					Utils.closeRequestDialog();
				}

				@Override
				public void callFailure() {
					Utils.closeRequestDialog();
					Toast.makeText(ActDetailLeaderBeginActivity.this, "活动结束失败", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}
}
