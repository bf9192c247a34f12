/*
 * Shows one activity's detail screen with a button that signs the logged-in user up for the
 * activity or cancels the sign-up. In onCreate the button gets its label, and the current join
 * status and activity id are read from the intent. A click first needs the cached login flag; it
 * then posts the activity id and the cached user id to the apply or cancel endpoint, chosen by the
 * status. When the response's "result" is "1", the handler flips the button label and the status
 * together and calls the inherited updataJoinNumNSignStatue. The progress dialog closes 500 ms
 * after each response or network failure.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ActUnJoinActivity extends ActBaseDetailActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setText(R.string.btn_unjoin_txt);
		// Expected to be "0" (not joined) or "1" (joined); null or any other value means a click
		// sends no request at all.
		act_join_status = getIntent().getStringExtra("act_join_status");
		// A missing "id" extra falls back to 0, so the id sent becomes the string "0".
		act_title_id = "" + getIntent().getIntExtra("id", 0);
		act_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 登陆后才能报名
				if(!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))){
					// Any cached value other than exactly "1", including a missing one, stops the
					// click here before any dialog or request.
					Toast.makeText(application,"请登陆", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.add("act_title_id", act_title_id);
				// String concatenation turns a null cached id into the text "null" rather than
				// failing.
				params.add("act_applyer_id", "" + CacheHelper.getFromCacheAsString("id"));
				StaLog.i("act_title_id:"+act_title_id+"---act_applyer_id:"+CacheHelper.getFromCacheAsString("id"));
				// Shown before the status check; the response callbacks below are what close it.
				Utils.showRequestDialog(ActUnJoinActivity.this, "操作中...");
				// 判断是取消报名还是报名
				if ("0".equals(act_join_status)) {
					// 未报名 可以报名
					application.sendPost("/commit.php/commit_act_apply", params,
							new MyAsyncHttpResponseHandler() {

								@Override
								public void callSuccess(byte[] response) {
									StaLog.i("报名结果:" + new String(response));
									// result is read as a string from the JSON body, so only the
									// literal "1" counts as success below.
									String result = GsonParser.getJsonValue(new String(response), "result");
									// 1 代表报名或取消报名成功
									if ("1".equals(result)) {
										// 判断是否报名成功
										if (act_btn.getText().equals(getString(R.string.btn_join_txt))) {
											// 报名成功
											act_btn.setText(R.string.btn_unjoin_txt);
											// Keeping the status in step with the label makes the
											// next click go to the cancel endpoint.
											act_join_status = "1";
											// 弹窗提示
											new TipDialogWithPositive(ActUnJoinActivity.this)
													.setMsgByRes(R.string.join_success_txt).show();
											// 更改界面 报名状态 图标
											updataJoinNumNSignStatue();
										} 
										
									}else{
										// Any result other than "1", including a missing one,
										// shows this failure message and leaves the status
										// unchanged.
										new TipDialogWithPositive(ActUnJoinActivity.this)
										.setMsg("参加活动失败").show();
									}
									
									// 关闭进度条
									new Handler() {

										// Runs 500 ms after the success handling, so any tip
										// dialog opens before the progress dialog goes away.
										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									}.sendEmptyMessageDelayed(0, 500);
								}

								@Override
								public void callFailure() {
									// A network failure only logs and closes the progress dialog;
									// the button and status stay as they were.
									StaLog.i("网络连接失败");
									// 关闭进度条
									new Handler() {

										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									}.sendEmptyMessageDelayed(0, 500);
								}

							});

				} else if ("1".equals(act_join_status)) {
					// 已报名 可以取消报名
					application.sendPost("/commit.php/commit_cancel_act", params,
							new MyAsyncHttpResponseHandler() {

								@Override
								public void callSuccess(byte[] response) {
									StaLog.i("取消报名结果:" + new String(response));
									String result =GsonParser.getJsonValue(new String(response), "result") ;
									// msg is only shown when result is not "1", as the dialog
									// text.
									String msg = GsonParser.getJsonValue(new String(response), "msg");
									// 1 代表报名或取消报名成功
									if ("1".equals(result)) {
										// 判断是否取消报名成功
										if (act_btn.getText().equals(getString(R.string.btn_unjoin_txt))) {
											// 取消报名成功
											act_btn.setText(R.string.btn_join_txt);
											// Reset to "0" so the next click goes to the apply
											// endpoint again.
											act_join_status = "0";
											// 更改界面 报名状态 图标
											updataJoinNumNSignStatue();
										} 
										// 弹窗提示
										new TipDialogWithPositive(ActUnJoinActivity.this)
												.setMsgByRes(R.string.join_fail_txt).show();
										// 关闭进度条
										new Handler() {

											@Override
											public void handleMessage(Message msg) {
												Utils.closeRequestDialog();
											}

										}.sendEmptyMessageDelayed(0, 500);
									}else{
										// 弹窗提示
										new TipDialogWithPositive(ActUnJoinActivity.this)
												.setMsg(msg).show();
										// 关闭进度条
										new Handler() {

											@Override
											public void handleMessage(Message msg) {
												Utils.closeRequestDialog();
											}

										}.sendEmptyMessageDelayed(0, 500);
									}
									
								}

								@Override
								public void callFailure() {
									StaLog.i("网络连接失败");
									// 关闭进度条
									new Handler() {

										@Override
										public void handleMessage(Message msg) {
											Utils.closeRequestDialog();
										}

									}.sendEmptyMessageDelayed(0, 500);
								}

							});

				}
			}
		});

	}

	
	AlertDialogRewrite dialog;
}
