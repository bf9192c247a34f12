/*
 * Base handler that adds a disk cache keyed by request URI. A successful 200 response with a
 * non-empty body is written with `CacheManager.setCacheToDisk`. On failure `callFailure` runs
 * first; then, for most URIs, a cached body is replayed through `callSuccess`. A subclass can
 * therefore receive both callbacks for one request.
 */
package com.valmevik.util;

import com.bratato.cache.CacheManager;
import com.bratato.hengyang.activity.GlobalApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.net.URI;

public abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	public abstract void callSuccess(byte[] content);

	public abstract void callFailure();
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		LogUtil.i("MyAsyncHttpResponseHandler", "MyAsyncHttpResponseHandler-callFailure");
		this.callFailure();
		LogUtil.i("MyAsyncHttpResponseHandler", "MyAsyncHttpResponseHandler-statusCode-0");
		
		// 请求失败时回退到磁盘缓存；提交和登录的失败不回放以前的成功，同步请求没有 URI
		URI uri = this.getRequestURI();
		if (uri == null || uri.getPath().contains("commit.php") || uri.getPath().contains("login")
				|| uri.getPath().contains("bind_phone")) {
			return;
		}
		// Reads under the same URI string key that `onSuccess` writes with.
		byte[] cacheData = (byte[]) CacheManager.getCacheFromDisk(GlobalApplication.mainActivity, this.getRequestURI().toString());
		if(cacheData !=null && cacheData.length > 0){
			// Only non-empty cached data is replayed.
			this.callSuccess(cacheData);
		}
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Called for every success status, before caching, even with a null or empty body.
		this.callSuccess(responseBody);
		if (statusCode == 200 && responseBody!= null && responseBody.length > 0) {
			try {
				CacheManager.setCacheToDisk(GlobalApplication.mainActivity, 
						this.getRequestURI().toString(), responseBody);
			} catch (Exception e) {
				// A cache write failure is only printed; the caller has already received the data.
				e.printStackTrace();
			}
		}
	}
}
