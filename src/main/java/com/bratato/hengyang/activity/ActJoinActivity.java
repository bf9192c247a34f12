/*
 * Detail screen whose button lets a logged-in user apply for an activity or cancel the
 * application. The click sends commit_act_apply when act_join_status is "0" or empty and
 * commit_cancel_act when it is "1"; for any other value no request is sent. On a success result
 * ("1"), the button label is swapped, counts are refreshed through updataJoinNumNSignStatue,
 * act_join_status is flipped, and a tip dialog is shown. Otherwise the server's msg is shown. In
 * every callback, the progress dialog is closed 500 ms later by a Handler.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.TipDialogWithPositive;
import com.loopj.android.http.RequestParams;

// 报名中, 暂无审核结果
public class ActJoinActivity extends ActBaseDetailActivity {

	AlertDialogRewrite dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is absent, which the click handler treats the same as "0".
		act_join_status = getIntent().getStringExtra("act_join_status");
		// Read as an int with default 0, then stored as a string, so a missing extra becomes "0".
		act_title_id = "" + getIntent().getIntExtra("id", 0);
		act_btn.setText(R.string.btn_join_txt);
		act_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a login, only a toast is shown and no progress dialog is opened.
				if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
					Toast.makeText(application, "请登陆", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.add("act_title_id", act_title_id);
				params.add("act_applyer_id", ""
						+ CacheHelper.getFromCacheAsString("id"));
				StaLog.i("act_title_id:" + act_title_id + "---act_applyer_id:"
						+ CacheHelper.getFromCacheAsString("id"));
				Utils.showRequestDialog(ActJoinActivity.this, "操作中...");
				if ("0".equals(act_join_status)
						|| TextUtils.isEmpty(act_join_status)) {
					application.sendPost("/commit.php/commit_act_apply", params,
							new MyAsyncHttpResponseHandler() {
								@Override
								public void callSuccess(byte[] arg2) {

									StaLog.i("报名结果:" + new String(arg2));
									String result = GsonParser.getJsonValue(
											new String(arg2), "result");
									String msg = GsonParser.getJsonValue(
											new String(arg2), "msg");
									// Only the result "1" counts as success; any other value shows
									// the server message, and the status and label are left
									// unchanged.
									if ("1".equals(result)) {
										// The label is swapped only if it still shows the join
										// text.
										if (act_btn
												.getText()
												.equals(getString(R.string.btn_join_txt))) {
											act_btn.setText(R.string.btn_unjoin_txt);
										}
										updataJoinNumNSignStatue();
										LogUtil.i("ActJoinActivity", "ActJoinActivity--"+msg);
										// Flipping the status is what makes the next tap send a
										// cancel request.
										act_join_status = "1";
										new TipDialogWithPositive(
												ActJoinActivity.this)
												.setMsgByRes(
														R.string.join_success_txt)
												.show();
									} else {

										new TipDialogWithPositive(
												ActJoinActivity.this)
												.setMsg(msg).show();
									}
									// Closing the progress dialog is delayed by 500 ms after the
									// tip dialog appears.
									Handler h = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									};
									h.sendEmptyMessageDelayed(0, 500);
								}

								@Override
								public void callFailure() {
									// On a failed join request the failure is only logged; the
									// cancel branch shows a toast instead.
									StaLog.i("网络连接失败");
									Handler h = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									};
									h.sendEmptyMessageDelayed(0, 500);
								}
							});
				} else if ("1".equals(act_join_status)) {
					// Uses the same parameters as the join request.
					application.sendPost("/commit.php/commit_cancel_act",
							params, new MyAsyncHttpResponseHandler() {
								@Override
								public void callSuccess(byte[] arg2) {
									StaLog.i("取消报名结果:" + new String(arg2));
									String result = GsonParser.getJsonValue(
											new String(arg2), "result");
									String msg = GsonParser.getJsonValue(
											new String(arg2), "msg");
									if ("1".equals(result)) {
										if (act_btn
												.getText()
												.equals(getString(R.string.btn_unjoin_txt))) {
											act_btn.setText(R.string.btn_join_txt);
										}
										// As in the join branch, updated even if the label was not
										// swapped, so the next tap sends a join request.
										act_join_status = "0";
										new TipDialogWithPositive(
												ActJoinActivity.this)
												.setMsgByRes(
														R.string.join_fail_txt)
												.show();
										updataJoinNumNSignStatue();
									} else {
										new TipDialogWithPositive(
												ActJoinActivity.this)
												.setMsg(msg).show();
									}
									Handler h = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									};
									h.sendEmptyMessageDelayed(0, 500);
								}

								@Override
								public void callFailure() {
									Toast.makeText(application, "连接网络失败",
											Toast.LENGTH_SHORT).show();
									Handler h = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									};
									h.sendEmptyMessageDelayed(0, 500);

								}
							});
				}
			}
		});
	}

}
