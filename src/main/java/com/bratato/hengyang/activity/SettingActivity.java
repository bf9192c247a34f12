/*
 * A settings screen offers cache clearing, feedback, login or logout, and an about text. Login
 * state comes from the cached "is_logined" value, where "1" means logged in. That value labels the
 * login button once in initView and is checked again on each tap, so the actions follow the
 * current value. The clear-cache entry shows a progress dialog, and 2500 ms later the handler
 * closes it and shows a toast. The about entry fetches its text from the server and shows it in a
 * one-button dialog.
 */
package com.bratato.hengyang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.dialog.AlertDialogRewrite;
import com.loopj.android.http.RequestParams;

/**
 * 设置界面
 * 
 * 
 */
public class SettingActivity extends BaseDetailActivity {

	TextView tv_set, tv_login_btn, tv_about, tv_feedback, tv_clean_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_view);
		initView();
		initListener();
	}

	public void initView() {
		application = (GlobalApplication) getApplication();
		tv_set = (TextView) findViewById(R.id.tv_top_title);
		tv_clean_cache=(TextView) findViewById(R.id.tv_clean_cache);
		tv_set.setText(R.string.set_text);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_login_btn = (TextView) findViewById(R.id.tv_login_btn);
		tv_about = (TextView) findViewById(R.id.tv_about);

		// Any value other than "1", including a missing one, counts as logged out.
		if (!"1".equals(CacheHelper.getFromCacheAsString(
				"is_logined"))) {
			tv_login_btn.setText(getString(R.string.please_login_txt));
		} else {
			tv_login_btn.setTextColor(getResources()
					.getColor(R.color.green_3));
			tv_login_btn.setText(getString(R.string.set_exit));
		}
	}

	private void initListener() {
		
		tv_clean_cache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showRequestDialog(SettingActivity.this, "\u6e05\u9664\u7f13\u5b58\u4e2d...");
				// The message what value of 0 is not examined; the handler treats every message
				// the same way.
				handler.sendEmptyMessageDelayed(0, 2500);
			}
		});
		/**
		 * 意见反馈
		 */
		tv_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login state is checked again at tap time, not taken from the label set in
				// initView.
				if (!"1".equals(CacheHelper.getFromCacheAsString(
						"is_logined"))) {
					Utils.isGoLoginDialogShow(SettingActivity.this);
					return;
				} else {
					Intent intent = new Intent(SettingActivity.this,
							SettingFeedBackActivity.class);
					startActivity(intent);
				}
			}
		});

		/**
		 * 退出登录或去登录
		 */
		tv_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!"1".equals(CacheHelper.getFromCacheAsString(
						"is_logined"))) {
					application.gotoLogin(SettingActivity.this);
				} else {
					// Logout is handed to the application first, then the cache is cleared.
					application.gotoLoginOut(SettingActivity.this);
					CacheHelper.clearCache();
				}
			}
		});

		/**
		 * 关于
		 */
		tv_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The about request is sent with no fields.
				RequestParams params_user=new RequestParams();

				GlobalApplication.sendPost("/api.php/get_about_volunteer",
						params_user, new MyAsyncHttpResponseHandler() {
							@Override
							public void callSuccess(byte[] responseBody) {
								// The reply's "msg" field becomes the dialog body without checking
								// "result".
								String msg = GsonParser.getJsonValue(
										new String(responseBody), "msg");
								AlertDialogRewrite ad = new AlertDialogRewrite(
										SettingActivity.this);
								ad.initDialog();
								// Removing the negative button leaves the dialog with a single
								// button.
								ad.removeNegative();
								ad.setTitle("\u5173\u4e8e").setMsg(msg);
								ad.show();
							}

							@Override
							public void callFailure() {

							}
						});
			}
		});

	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Utils.closeRequestDialog();
			Toast.makeText(SettingActivity.this, "\u6e05\u9664\u7f13\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
		};
	};
}
