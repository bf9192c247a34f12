/*
 * Leader's detail screen with two actions, one ending the activity and one starting it. Each
 * action posts the activity id and a volunteer id to a commit endpoint and shows a progress dialog
 * until the response arrives. The reply is read as JSON fields "result" and "msg", and only a
 * result of "1" switches the visible bars and refreshes the sign-in counts through the inherited
 * updataSignNum. Both callbacks close the progress dialog.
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

public class ActDetailLeaderRecruitmentEndActivity extends
		ActDetailLeaderBaseActivity {
	
	AlertDialogRewrite dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are attached before the visibility changes, so both bars can take clicks
		// whichever one is showing.
		initListener();
		ll_act_control_nosign.setVisibility(View.VISIBLE);
		ll_act_control.setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		ll_control.setOnClickListener(this);
		ll_control_1.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own view ids first, and this switch adds only the two control
		// bars.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_control:
			RequestParams params = new RequestParams();
			params.add("act_title_id", act_title_id);
			// The end request takes the volunteer id from the cached "id" entry, while the start
			// request below uses the inherited volunteer_id field.
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id")+"");
			StaLog.i("act_title_id: " + act_title_id + " volunteer_id: " + CacheHelper.getFromCacheAsString("id"));
			Utils.showRequestDialog(this, "正在结束活动");
			GlobalApplication.sendPost("/commit.php/commit_end_activity",
					params, new MyAsyncHttpResponseHandler() {
						@Override
						public void callSuccess(byte[] responseBody) {
							StaLog.i("活动结束结果:"
									+ new String(responseBody) + "活动的id--" + act_title_id);
							String result = GsonParser.getJsonValue(new String(
									responseBody), "result");
							String msg = GsonParser.getJsonValue(new String(
									responseBody), "msg");
							// The server message is shown as a toast whether or not the end
							// succeeded.
							Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
							// Only the exact string "1" counts as success, so a missing or null
							// result keeps the current bars.
							if ("1".equals(result)) {
								ll_act_control.setVisibility(View.GONE);
								ll_act_los_control.setVisibility(View.VISIBLE);
								tv_act_losecontrol.setText("活动已结束");
								new TipDialogWithPositive(ActDetailLeaderRecruitmentEndActivity.this)
									.setMsgByRes(R.string.act_has_end_txt).show();
								// Counts are refreshed with the same cached id that was sent in
								// the request.
								updataSignNum(act_title_id, CacheHelper.getFromCacheAsString("id") + "");
							}
							// The dialog closes only after the UI updates are done.
							Utils.closeRequestDialog();
						}
						
						@Override
						public void callFailure() {
							Utils.closeRequestDialog();
							Toast.makeText(application, "活动结束失败", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.ll_control_1:
			RequestParams params1 = new RequestParams();
			params1.add("act_title_id", act_title_id);
			// This volunteer_id is the inherited field rather than the cached id.
			params1.add("volunteer_id", volunteer_id);
			StaLog.i("act_title_id: " + act_title_id
					+ "volunteer_id: " + volunteer_id);
			Utils.showRequestDialog(this, "正在开始");
			GlobalApplication.sendPost("/commit.php/commit_begin_activity", params1,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							StaLog.i("开始活动结果:" + new String(responseBody));
							String result = GsonParser.getJsonValue(
									new String(responseBody), "result");
							String msg = GsonParser.getJsonValue(new String(
									responseBody), "msg");
							// The server message appears in a tip dialog in both branches, but
							// only success swaps the nosign bar for the main control bar with the
							// end-activity label.
							if ("1".equals(result)) {
								new TipDialogWithPositive(ActDetailLeaderRecruitmentEndActivity.this)
								.setMsg(msg).show();
								ll_act_control.setVisibility(View.VISIBLE);
								ll_act_control_nosign.setVisibility(View.GONE);
								tv_act_control.setText("结束活动");
								updataSignNum(act_title_id, volunteer_id);
							} else {
								new TipDialogWithPositive(ActDetailLeaderRecruitmentEndActivity.this)
								.setMsg(msg).show();
							}
							// Once the response is handled, the progress dialog opened before the
							// request is dismissed.
							Utils.closeRequestDialog();
						}

						@Override
						public void callFailure() {
							Toast.makeText(ActDetailLeaderRecruitmentEndActivity.this, "活动开始失败",
									Toast.LENGTH_SHORT).show();
							Utils.closeRequestDialog();
						}
					});
			break;
		}

	}

}
