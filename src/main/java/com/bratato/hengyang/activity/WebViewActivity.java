/*
 * Shows a web page whose URL and title arrive as intent extras, loads share data for an article,
 * and links actions in the page to native features. The page asks for native actions by navigating
 * to URLs that contain keywords; the WebViewClient catches them and answers through the page's
 * JavaScript function AppCallback. When the shared list BitmapAndGlobalUtils.totalSelectImgs holds
 * images, onStart uploads them on a worker thread, and the handler joins the returned URLs and
 * hands them to AppCallback. File inputs in the page go through the chrome client, which stores
 * the WebView's callback until onActivityResult completes it.
 */
package com.bratato.hengyang.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.HttpUtils;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.PathUtil;
import com.valmevik.util.Utils;
import com.bratato.dialog.LoadingDialog;
import com.bratato.hengyang.R;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectPicsPopupWin;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.bratato.utils.CopyUtils;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.util.FileUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Also receives the share popup's button callbacks through PopupWinOnClickService.
 */
public class WebViewActivity extends BaseDetailActivity implements
		PopupWinOnClickService {
	
	
	
	
	
	private WebView wbView;
	private WebSettings webSettings;
	private String comingUrl;
	private Context _this = this;
	private SelectPicsPopupWin popupWin;
	/**
	 * Server URLs of uploaded images, added by uploadImg's success callback and emptied by the
	 * handler after each hand-off to the page.
	 */
	private ArrayList<String> img_pathList = new ArrayList<>();
	private Dialog mDialog = null;
	/**
	 * Pending file-chooser callbacks, one for each WebView chooser API; each is completed with a
	 * value or null and then set to null, so a later chooser request starts clean.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mValueCallback;
	private final static int FILECHOOSER_RESULTCODE = 5;
	private String title;
	String art_title_id;
	SelectSharePopupWin selectSharePopupWin;
	/**
	 * The share fields stay empty strings until initNetDate gets a response with result "1"; the
	 * share methods read whatever they hold at the moment they are called.
	 */
	String webpageurl="";
	String shareTitle="";
	String description="";
	String thumbimage="";
	Bitmap bitmap;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so this
	 * code runs on that thread and may touch the WebView after the worker's uploads finish.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Iterator<String> iterator = img_pathList.iterator();
			String result = "";
			while (iterator.hasNext()) {
				String pic = iterator.next();
				// Joins the URLs with commas, with no leading comma: "a" then "b" gives "a,b"; if
				// no upload succeeded, the page gets AppCallback('').
				result = result + (result.isEmpty() ? "" : ",") + pic;
			}
			// Both lists are cleared so the next onStart does not upload or report the same images
			// again.
			img_pathList.clear();
			BitmapAndGlobalUtils.totalSelectImgs.clear();
			wbView.loadUrl("javascript: AppCallback('"+result+"')");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.river_clean);
		super.onCreate(savedInstanceState);
		// The intent extras must be read first, because initView uses title and comingUrl and
		// initNetDate sends art_title_id.
		initIntentData();
		initView();
		initNetDate();
	}
	
	
	private void initIntentData() {
		comingUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		art_title_id=getIntent().getStringExtra("art_title_id");
	}	
	
	
	private void initNetDate() {
		RequestParams params=new RequestParams();
		params.add("art_title_id", art_title_id);
		// On failure nothing happens, so sharing then uses empty strings and no thumbnail.
		GlobalApplication.sendPost("/api.php/get_news_content", params, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void callSuccess(byte[] data) {
				String resultInfo=new String(data);
				String result=GsonParser.getJsonValue(resultInfo, "result");
				if ("1".equals(result)) {
					// The share values sit in the "share" object nested inside "Rows".
					String rowinfo=GsonParser.parseObj2Jsobj(GsonParser.getJsonObjct(resultInfo, "Rows"));
					String shareJson=GsonParser.parseObj2Jsobj(GsonParser.getJsonObjct(rowinfo, "share"));
					webpageurl=GsonParser.getJsonValue(shareJson, "webpageurl");
					shareTitle=GsonParser.getJsonValue(shareJson, "title");
					description=GsonParser.getJsonValue(shareJson, "description");
					thumbimage=GsonParser.getJsonValue(shareJson, "thumbimage");
					
					// Starts the thumbnail download; its worker thread stores the decoded image in
					// the bitmap field that both WeChat share methods pass on.
					bitmap=returnBitMap(thumbimage);
					
				}
			}
			
			@Override
			public void callFailure() {
				
			}
		});
	}
	
	public void share() {
		selectSharePopupWin = new SelectSharePopupWin(this, this);
		// Anchors the popup at the bottom centre of the root layout, 82 pixels from the edge.
		selectSharePopupWin.showAtLocation((View) findViewById(R.id.river_clean),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 82);
	}

	@Override
	public void shareFriend() {
		WXShareUtils.share(this, webpageurl, shareTitle, description, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	@Override
	public void shareCircle() {
		WXShareUtils.share(this, webpageurl, shareTitle, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	@Override
	public void shareCopy() {
		CopyUtils.copy(this, webpageurl);
		// The popup is dismissed through GlobalApplication.win, not through selectSharePopupWin.
		GlobalApplication.win.dismiss();
		Toast.makeText(_this, "复制链接成功", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void dismiss() {
	GlobalApplication.win.dismiss();	
	}

	private void initView() {
		tv_title.setText(title);
		popupWin = new SelectPicsPopupWin(this);
		wbView = (WebView) findViewById(R.id.wb_river);
		webSettings = wbView.getSettings();
		
		// Below KitKat, images start switched off and onPageFinished switches them on, so the text
		// of a page can show first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Uses cached content whenever it exists, even if it is stale, and goes to the network
		// only on a miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wbView.setDrawingCacheEnabled(true);
		webSettings.setAllowFileAccess(true);//设置可以访问文件 
		webSettings.setBuiltInZoomControls(true);//支持放大缩小  
		
		wbView.setWebViewClient(new webViewClient());
		wbView.setWebChromeClient(new MyWebChromeClient());
		
		ll_share=(LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.VISIBLE);
		ll_share.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				share();
			}
			
		});
		initWebView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initWebView() {
		wbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wbView.loadUrl(comingUrl);
	}

	@Override
	protected void onStart() {
		// Pages whose URL contains "get_river_clean" are reloaded on every start, so they refresh
		// after the user returns from another screen; on the first start this loads the URL a
		// second time after initWebView.
		if (comingUrl.contains("get_river_clean")) {
			wbView.loadUrl(comingUrl);
		}
		if (popupWin.isShowing()) {
			popupWin.dismiss();
		}
		final HttpUtils httpUtils = HttpUtils.getInstance(this);
		// Images added by the picker popup are uploaded one after another off the main thread, and
		// then a message is sent to the handler to report the URLs to the page.
		if (BitmapAndGlobalUtils.totalSelectImgs.size() > 0) {
			showRequestDialog();
			new Thread() {
				public void run() {
					Looper.prepare();
					for (ImageItem item : BitmapAndGlobalUtils.totalSelectImgs) {
						String img_path = item.getImagePath();
						uploadImg(httpUtils, img_path);
					}
					handler.sendEmptyMessage(0);
				};
			}.start();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared selection so an unsent selection does not carry over to another
		// screen.
		BitmapAndGlobalUtils.totalSelectImgs.clear();
		wbView.removeAllViews();
		wbView.clearCache(true);
		wbView.destroy();
		super.onDestroy();
	}


	/**
	 * Each openFileChooser overload is a public method that older WebViews find by its signature,
	 * while onShowFileChooser is the framework method on Android 5.0 and later; every variant
	 * opens a chooser for images only.
	 */
	private class MyWebChromeClient extends WebChromeClient {		

		// For 3.0+ Devices
		public void openFileChooser(ValueCallback uploadMsg) {
			mUploadMessage = uploadMsg;
			Log.i("WebViewActivity", "3.0+");
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("image/*");
		    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			openFileChooser(uploadMsg);
			Log.i("WebViewActivity", "3.0");
		}


		// For Android 4.1+
		public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg);
			Log.i("WebViewActivity", "4.1");
		}
		
	    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
	    	mValueCallback = filePathCallback;
	    	Log.i("WebViewActivity", "5.0+");  
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);  
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);  
            contentSelectionIntent.setType("image/*");  
            startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), FILECHOOSER_RESULTCODE);    
          // Returning true tells the WebView that the callback will be completed later, in
          // onActivityResult.
          return true;  		
	    }  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the user cancels, data is null; completing both callbacks with null lets the page's
		// file input respond to the next tap.
		if (data == null) {
			if (mValueCallback != null) mValueCallback.onReceiveValue(null);
			if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
			mValueCallback = null;
			mUploadMessage = null;
			return;
		}
		
		// Request 5 comes from the file chooser; the request code 2 and 1 checks below do not
		// match it.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			uploadImgFromSysPhotos(resultCode, data);
		}
		
		if (requestCode == 2) {
			String img_path = data.getStringExtra("result");
			wbView.loadUrl("javascript: AppCallback('"+img_path+"')");
		} else if(requestCode == 1){
			// Request 1 comes from the camera and is handled only while fewer than
			// PublicWay.SELECTIMGNUM images are selected; it uses the small bitmap in the "data"
			// extra.
			if (BitmapAndGlobalUtils.totalSelectImgs.size() < PublicWay.SELECTIMGNUM) {
				if (resultCode == RESULT_OK) {
					String fileName = String.valueOf(System.currentTimeMillis());
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					String imgPath;
					if (!TextUtils.isEmpty(BitmapAndGlobalUtils.takePhotoFolder)) {
						// With no folder configured the path is <external storage>/volunteer/, so
						// a time-based name such as 123 gives .../volunteer/123.jpeg.
						imgPath = Environment.getExternalStorageDirectory()+"/"+BitmapAndGlobalUtils.takePhotoFolder+"/";
					} else {
						imgPath = Environment.getExternalStorageDirectory()+"/volunteer/";
					}
					FileUtils.saveBitmap(bitmap, fileName);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(imgPath+fileName+".jpeg");
					// Adding to the shared list lets the handler clear it along with the rest
					// after the upload.
					BitmapAndGlobalUtils.totalSelectImgs.add(takePhoto);
					showRequestDialog();
					new Thread() {
						public void run() {
							Looper.prepare();
							HttpUtils httpUtils = HttpUtils.getInstance(WebViewActivity.this);
							uploadImg(httpUtils, imgPath+fileName+".jpeg");
							handler.sendEmptyMessage(0);
						};
					}.start();
				}
			} 
			
		}
	}
	
	
	/**
	 * Compresses the image to bytes and uploads it as a stream; the dialog is dismissed whether
	 * the upload succeeds or fails, and an empty "url" in the reply is ignored.
	 */
	private void uploadImg(HttpUtils http,String img_path) {
		byte[] imgBytes = Utils.compressByteImg(this, img_path);	
		ByteArrayInputStream	is=new ByteArrayInputStream(imgBytes);
		http.syncUploadFileWithStream(is,GlobalApplication.getRemoteUrl("/commit.php/upload_file?dir=image"), new MyAsyncHttpResponseHandler() {
			
			@Override
			public void callSuccess(byte[] data) {
				String resultInfo = new String(data);
				String pic_url = GsonParser.getJsonValue(resultInfo, "url");
				if (!TextUtils.isEmpty(pic_url)) {
					img_pathList.add(pic_url);
				}
				mDialog.dismiss();
			}
			
			@Override
			public void callFailure() {
				mDialog.dismiss();
				// The toast is posted with runOnUiThread because this method runs on the upload
				// worker thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(application, "上传失败请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	
	
	/**
	 * Dismisses any earlier dialog so that only one upload dialog is open; touches outside it do
	 * not close it.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = LoadingDialog.creatRequestDialog(this,
				getString(R.string.upload_txt));
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	
	private void uploadImgFromSysPhotos(int resultCode, Intent data) {
		Uri.parse("file:///" + PathUtil.getPath(this, data.getData()));
		if (mUploadMessage != null) {
	        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();  
	        if (null != result) {  
	        	String path =PathUtil.getPath(this, result);  
	            if(!TextUtils.isEmpty(path)){  
	                result=Uri.parse("file:///"+path);  
	            }  
	        }  
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
		} else if (mValueCallback != null) {
			// 處理 WebView 5.0+
			Uri[] results = null;
			if (data != null) {
				String dataString = data.getDataString();
				if (dataString != null) {
					results = new Uri[]{ Uri.parse(dataString) };
				}
			}
			mValueCallback.onReceiveValue(results);
			mValueCallback = null;
		}
	}

	
	/**
	 * Checks the URL for keywords in a fixed order and acts on the first match; a handled URL
	 * returns true so the WebView does not navigate to it, and other URLs use the default
	 * behaviour.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("/join_activity")) {
				Intent intent = new Intent(WebViewActivity.this,
						JoinRiverCleanActivity.class);
				startActivity(intent);
			} else if (url.contains("upload")) { 
				popupWin.showAtLocation(wbView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
						0, 0);
			} else if (url.contains("pushback")) {
				finish();
			} else if (url.contains("alert")) {
				wbView.loadUrl("javascript: AppCallback('true')");
				String message = url.split("=")[1];
				Toast.makeText(WebViewActivity.this,message,Toast.LENGTH_SHORT).show();
				wbView.loadUrl("javascript: AppCallback('false')");
			} else if(url.contains("login_status")){
				
				// Sends the cached user "id" to the page as its login status.
				String id = CacheHelper.getKey("id");
				wbView.loadUrl("javascript: AppCallback('"+id+"')");
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Turns on image loading after the page has loaded, for the pre-KitKat case set in
			// initView.
			if(!wbView.getSettings().getLoadsImagesAutomatically()) {           
				wbView.getSettings().setLoadsImagesAutomatically(true); 
	    	}
			super.onPageFinished(view, url);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the share popup, if one exists, when the activity returns to the foreground.
		if(GlobalApplication.win!=null)
		GlobalApplication.win.dismiss();
	}
	
	/**
	 * Resets the bitmap field, then downloads and decodes the image on a new thread and stores it
	 * in that field; a malformed URL or an IO error leaves the field null, and the method returns
	 * the field's value at the moment it is read.
	 */
	public Bitmap returnBitMap(final String thumbimage) {
		bitmap = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null ;
				try {
					myFileUrl = new URL(thumbimage);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return bitmap;
	}

	

}
