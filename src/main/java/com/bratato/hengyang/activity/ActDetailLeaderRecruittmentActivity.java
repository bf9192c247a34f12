/*
 * Leader's detail screen during recruitment, where the nosign bar becomes a cancel button. A click
 * posts the volunteer and activity ids to the cancel endpoint. The JSON "result" field decides
 * whether the screen switches to the closed bar reading that the activity was cancelled. No
 * progress dialog is shown while the request runs.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.TipDialogWithPositive;
import com.loopj.android.http.RequestParams;

public class ActDetailLeaderRecruittmentActivity extends
		ActDetailLeaderBaseActivity implements View.OnClickListener {
	
	AlertDialogRewrite dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control.setVisibility(View.GONE);
		ll_act_los_control.setVisibility(View.GONE);
		ll_act_control_nosign.setVisibility(View.VISIBLE);
		tv_act_control_1.setText("取消活动");
		initListener();
	}
	
	@Override
	public void initListener() {
		super.initListener();
		ll_control_1.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own ids, and this class adds only the cancel bar.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_control_1:
			RequestParams params = new RequestParams();
			params.add("volunteer_id", volunteer_id);
			params.add("act_title_id", act_title_id);
			GlobalApplication.sendPost("/commit.php/commit_unpreocess_act", params,
					new MyAsyncHttpResponseHandler() {
						@Override
						public void callSuccess(byte[] responseBody) {
							StaLog.i("活动取消结果:"
									+ new String(responseBody));
							String result = GsonParser.getJsonValue(new String(
									responseBody), "result");
							String msg = GsonParser.getJsonValue(new String(
									responseBody), "msg");
							// The server message is shown as a toast for any parsed response, so
							// on a non-"1" result it appears both here and in the dialog below.
							Toast.makeText(
									ActDetailLeaderRecruittmentActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							// On success the nosign bar is replaced by the closed-state bar, so
							// the cancel button can no longer be pressed.
							if ("1".equals(result)) {
								new TipDialogWithPositive(ActDetailLeaderRecruittmentActivity.this)
									.setMsgByRes(R.string.act_cancle_txt).show();
								ll_act_control_nosign.setVisibility(View.GONE);
								ll_act_los_control.setVisibility(View.VISIBLE);
								tv_act_losecontrol.setText("活动已取消");
							} else {
								// When the result is not "1" the bars stay as they were, so the
								// user can try again.
								new TipDialogWithPositive(ActDetailLeaderRecruittmentActivity.this)
								.setMsg(msg).show();
							}
						}
						@Override
						public void callFailure() {
							Toast.makeText(application, "活动取消失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			break;
		}

	}

}
