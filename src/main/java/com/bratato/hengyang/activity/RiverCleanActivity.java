/*
 * Shows a web page inside a WebView, using the address and title passed as intent extras. It opens
 * JoinRiverCleanActivity whenever a page whose URL contains "/join_activity" starts loading.
 * onCreate reads the extras and configures the WebView, but the page itself is loaded in onStart,
 * so it is loaded again each time the activity becomes visible. Link clicks are kept inside the
 * same WebView by the inner client class.
 */
package com.bratato.hengyang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmevik.util.DisplayUtil;

/**
 * 河流清洁
 * 
 */
public class RiverCleanActivity extends BaseDetailActivity {

	private WebView wb_river;
	private WebSettings webSettings;

	private String url;
	private String title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.river_clean);
		super.onCreate(savedInstanceState);
		// The extras must be read before initView, because initView puts title into tv_title and
		// logs url.
		initIntentData();
		initView();

	}

	private void initIntentData() {
		// Either extra is null if the caller did not supply it; url is passed unchanged to loadUrl
		// later.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		tv_title.setText(title);
		wb_river = (WebView) findViewById(R.id.wb_river);
		webSettings = wb_river.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		wb_river.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存的方式
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wb_river.setWebViewClient(new webViewClient());
		// Page scripts can reach the JSInterface object under the name "App".
		wb_river.addJavascriptInterface(new JSInterface(this), "App");
		Log.i("RiverCleanActivity", "RiverCleanActivity-url-" + url);
	}

	public void initWebView() {
		// Because this runs from onStart, returning from JoinRiverCleanActivity reloads the
		// starting url from the intent rather than the page last shown.
		wb_river.loadUrl(url);
	}

	@Override
	protected void onStart() {
		initWebView();
		super.onStart();
	}

	/**
	 * js 接口
	 */
	private final class JSInterface {

		private Activity activity;

		public JSInterface(Activity activity) {
			this.activity = activity;
		}
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView, and returning true tells the
			// WebView that the load has already been handled here.
			wb_river.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("RiverCleanActivity", "RiverCleanActivity--url--" + url);
			if (url.contains("/join_activity")) {
				Intent intent=new Intent(RiverCleanActivity.this,JoinRiverCleanActivity.class);		
				startActivity(intent);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

	}

}
