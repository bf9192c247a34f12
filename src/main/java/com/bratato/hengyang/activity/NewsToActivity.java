/*
 * Acts as a relay page with no content of its own. It posts the incoming id to
 * /api.php/get_news_content and, on a response, opens either NewsDetailActivity or WebViewActivity
 * for the returned article. It then closes itself once the user comes back to it.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.NewsInfoBean;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

//新闻的中转页
public class NewsToActivity extends BaseDetailActivity {
	String art_title_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.news_to);
		super.onCreate(savedInstanceState);
		initData();
		initNetDate();
	}
	private void initData() {
		Intent intent=getIntent();
		art_title_id = intent.getStringExtra("id");
	}
	private void initNetDate() {
		RequestParams params = new RequestParams();
		params.add("art_title_id",art_title_id);
		GlobalApplication.sendPost("/api.php/get_news_content", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] response) {
							JsonObject jsonObjct = null;
							String result = GsonParser.getJsonValue(new String(response), "result");
							// A result other than "1" leaves jsonObjct null, so toActivity still
							// runs, but with a freshly constructed bean.
							if ("1".equals(result)) {
								jsonObjct = GsonParser.getJsonObjct(new String(response), "Rows");
							}
							NewsInfoBean newsInfo = null;
							newsInfo = new NewsInfoBean();
							if (jsonObjct != null) {
								newsInfo = GsonParser.parseJsobj2Obj(jsonObjct.toString(), new NewsInfoBean());
								}
								toActivity(newsInfo);
					}

					@Override
					public void callFailure() {

					}
				});

	}
	private void toActivity(NewsInfoBean newsInfo) {
		//如果是APIurl为空话，就跳到本地新闻详情 否则跳到WebView新闻详情
		if (TextUtils.isEmpty(newsInfo.getArt_url())) {
			Intent intent1 = new Intent(NewsToActivity.this,
					NewsDetailActivity.class);
			intent1.putExtra("id", newsInfo.getId());
			intent1.putExtra("thumb", newsInfo.getArt_pic());
			intent1.putExtra("from", newsInfo.getArt_from());
			intent1.putExtra("source", newsInfo.getArt_source());
			intent1.putExtra("title", newsInfo.getArt_title());
			intent1.putExtra("content", newsInfo.getArt_content());
			intent1.putExtra("createtime", newsInfo.getArt_create_time());
			startActivity(intent1);
		} else {
			Intent intent = new Intent(NewsToActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", newsInfo.getArt_url());
			intent.putExtra("art_title_id", newsInfo.getId());
			// Falls back to the fixed title "新闻详情" when the article has no title.
			if (TextUtils.isEmpty(newsInfo.getArt_title()))
			{
				intent.putExtra("title", "新闻详情");
			}else {
				intent.putExtra("title", newsInfo.getArt_title());
			}
			startActivity(intent);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the opened page is left and this one comes back to the foreground,
		// so finishing here makes Back skip the relay page.
		finish();
	}
}
