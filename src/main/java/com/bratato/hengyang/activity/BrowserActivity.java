/*
 * Shows the server's find-password page in an embedded WebView under a forgot-password title.
 * JavaScript, plugins, file access and zoom are turned on and caching is off, and the nested
 * client keeps every followed link inside this same WebView.
 */
package com.bratato.hengyang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserActivity extends BaseDetailActivity {
	private WebView wb_comment;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, the same order ContactListActivity and
		// CreateActCategoryActivity use.
		setContentView(R.layout.browser_layout);
		super.onCreate(savedInstanceState);
		initData();
		iniView();
	}

	private void initData() {
		url = this.getIntent().getStringExtra("url");
	}

	private void iniView() {
		tv_title.setText("忘记密码");
		wb_comment = (WebView) findViewById(R.id.wv);
	        
		WebSettings webSettings = wb_comment.getSettings();
		// 允许运行js
		webSettings.setJavaScriptEnabled(true);
		// 支持插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 设置缓存模式
		wb_comment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);//设置可以访问文件
		webSettings.setBuiltInZoomControls(true);//设置支持缩放
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// 覆盖WebView默认通过第三方或系统浏览器打开网页的行为，使网页能够在WebView中打开
		wb_comment.setWebViewClient(new webViewClient());
		
		// The page address is built from the fixed find_pwd path by
		// GlobalApplication.getRemoteUrl.
		wb_comment.loadUrl(GlobalApplication.getRemoteUrl("/api.php/find_pwd"));
	}
	private class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			wb_comment.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		
	}
	
	public void lodurl(final WebView webView, final String url) {
        new Thread(new Runnable() {
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
