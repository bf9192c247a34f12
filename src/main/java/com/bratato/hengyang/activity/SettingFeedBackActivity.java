/*
 * A feedback form takes a title and a description and, when tv_add is pressed, posts them to the
 * suggestion endpoint with the region id and the cached volunteer id. The server's msg is shown as
 * a toast in every reply; the screen closes only when result is "1" and otherwise stays open for
 * another try.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SettingFeedBackActivity extends BaseDetailActivity {

	private EditText et_feedback_desc, et_feedback_title;
	private String str_desc, str_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		// The layout is set before super.onCreate, and initView then fills tv_title and tv_add,
		// which the base class provides.
		setContentView(R.layout.personal_info_feedback);
		super.onCreate(savedInstanceState);

		initView();
		initListener();
	}

	private void initListener() {
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params =new RequestParams();			
				str_desc=et_feedback_desc.getText().toString();
				str_title=et_feedback_title.getText().toString();
				// Both fields are required. isEmpty checks only length, so text made only of
				// spaces passes.
				if(TextUtils.isEmpty(str_desc)||TextUtils.isEmpty(str_title)){
					Toast.makeText(SettingFeedBackActivity.this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
					return;
				}
				
				params.add("region_id", GlobalApplication.region_id);
				// Concatenating with "" turns a missing cache value into the string "null" rather
				// than null.
				params.add("volunteer_id", "" + CacheHelper.getFromCacheAsString("id"));
				params.add("sug_title", str_title);
				params.add("sug_desc", str_desc);
				
				GlobalApplication.sendPost("/commit.php/commit_suggestion_msg",
						params, new MyAsyncHttpResponseHandler() {
							@Override
							public void callSuccess(byte[] responseBody) {
								String rst = GsonParser.getJsonValue(
										new String(responseBody), "result");
								String msg = GsonParser.getJsonValue(
										new String(responseBody), "msg");

								Toast.makeText(SettingFeedBackActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								// When result is anything other than "1", the form stays open with
								// the typed text kept.
								if ("1".equals(rst)) {
									finish();
								}
							}

							@Override
							public void callFailure() {
								// A network failure shows a fixed toast and keeps the form open.
								Toast.makeText(SettingFeedBackActivity.this,
										"\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	private void initView() {
		tv_title.setText("\u610f\u89c1\u53cd\u9988");
		tv_add.setText("\u53d1\u9001");

		et_feedback_title = (EditText) findViewById(R.id.et_feedback_title);
		et_feedback_desc = (EditText) findViewById(R.id.et_feedback_desc);

	}

}
