package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 组织风采：在网页视图中打开组织的风采页（调用者以 "url" 传入 org_style_url）。
 */
public class OrgWebActivity extends BaseDetailActivity {
	private WebView wv_org;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.org_web);
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		tv_title.setText("组织风采");
		wv_org = (WebView) findViewById(R.id.wv_org);
		WebSettings webSettings = wv_org.getSettings();
		// 允许运行js
		webSettings.setJavaScriptEnabled(true);
		// 在本页面中打开链接，不跳到系统浏览器
		wv_org.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv_org.loadUrl(url);
	}

}
