/*
 * Provides upload and POST helpers as a process-wide singleton that holds the first `Context`
 * passed in and a horizontal progress dialog. The `sync*` and `sendSyncPost` methods post through
 * `GlobalApplication.syncClient` with the caller's handler. `uploadFile` posts through
 * `GlobalApplication.client` with its own handler, which shows toasts and drives the dialog. Both
 * file methods send the file under the form field "imgFile".
 */
package com.valmevik.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bratato.hengyang.activity.GlobalApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.Header;

public class HttpUtils {
	private ProgressDialog progressDialog;
	private static HttpUtils mInstance;
	private Context context;

	private HttpUtils(Context context) {
		this.context = context;
		this.progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在处理数据。。。");
		progressDialog.setMessage("请稍后。。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	public static HttpUtils getInstance(Context context) {
		if (mInstance == null) {
			// Double-checked locking, so concurrent first calls create one instance.
			synchronized (HttpUtils.class) {
				if (mInstance == null) {
					// Contexts passed on later calls are ignored; toasts and the dialog keep using
					// this first one.
					mInstance = new HttpUtils(context);
				}
			}
		}
		return mInstance;
	}
	
	public void syncUploadFile(String path, String url, MyAsyncHttpResponseHandler asyncHttpResponseHandler) {
		File file = new File(path);
		// A missing or zero-length file only shows a toast, and no request is sent.
		if (!file.exists() || file.length() <= 0) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		try {
			params.put("imgFile", file);
		} catch (FileNotFoundException e) {
			Toast.makeText(context, "找不到文件", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		GlobalApplication.syncClient.post(url, params, asyncHttpResponseHandler);
	}
	
	public void syncUploadFileWithStream(InputStream is, String url, MyAsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		try {
			// Every stream is sent with the fixed filename "2.jpeg".
			params.put("imgFile", is, "2.jpeg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		GlobalApplication.syncClient.post(url, params, asyncHttpResponseHandler);
	}
	
	public void sendSyncPost(String url, RequestParams params, MyAsyncHttpResponseHandler asyncHttpResponseHandler){
		GlobalApplication.syncClient.post(url, params, asyncHttpResponseHandler);
	}
	
	public void uploadFile(String path, String url) {
		File file = new File(path);
		if (!file.exists() || file.length() <= 0) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		try {
			params.put("imgFile", file);
		} catch (FileNotFoundException e) {
			Toast.makeText(context, "找不到文件", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		GlobalApplication.client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
				Log.i("onSuccessUpload", new String(responseBody));
				StaLog.i(new String(responseBody));
				// The server's "url" field is extracted and logged only.
				String path = GsonParser.getJsonValue(new String(responseBody),
						"url");
				StaLog.i("文件路径是" + path);
				System.out.println(new String(responseBody));
				progressDialog.setProgress(0);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Percentage of bytes sent; e.g. 512 of 2048 gives 0.25 * 100 = 25.
				progressDialog.setProgress((int) (1.0 * bytesWritten / totalSize * 100));
				Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
			}

		});
	}
}
