package com.bratato.hengyang.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.bratato.bean.RegionBean;
import com.bratato.bean.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valmevik.util.CacheHelper;
import com.valmevik.util.Const;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;

import java.util.ArrayList;

/**
 * 全局应用：服务器地址、网络请求、当前用户与登录状态、区域信息、权限
 */
public class GlobalApplication extends Application {

	/** 服务器地址，取自字符串资源 server_url */
	private static String remoteUrl;
	public static AsyncHttpClient client = new AsyncHttpClient();
	public static AsyncHttpClient syncClient = new SyncHttpClient();
	public static MainActivity mainActivity;
	public static IWXAPI api;
	public static PopupWindow win;

	private static User user;
	private static boolean isLogined;

	// 区域信息
	public static String region_id;
	public static String region_merger_name;
	public static String chooseRegionMergerName;
	public static String choosedProvince_region_id;
	public static String choosedProvince_txt;
	public static ArrayList<RegionBean> regionBeanList = new ArrayList<RegionBean>();
	public static LatLng currentLatLng;
	public static String local_address;

	// 微信登录
	public static String openid;
	public static String unionid;
	public static String access_token;
	public static String wx_bind;

	public static Bitmap MineQRBitmap;
	public static Bitmap portrait;
	public static boolean isPersonInfoChanged;

	public static String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
	public static String[] permissionsSTORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public String volunteer_sdpath;
	public StaLog globalLog;

	@Override
	public void onCreate() {
		super.onCreate();
		remoteUrl = getString(R.string.server_url);
		CacheHelper.sharedPreferences = getSharedPreferences("volunteer_cache", Context.MODE_PRIVATE);
		globalLog = new StaLog(this);
		volunteer_sdpath = getExternalFilesDir(null) + "";
		region_id = CacheHelper.getFromCacheAsString(Const.REGION_ID);
		// 微信回调（WXEntryActivity）在应用新启动时也要用到
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

	public static String getRemoteUrl(String path) {
		return remoteUrl + (path.startsWith("/") ? "" : "/") + path;
	}

	public static void sendPost(String path, RequestParams params, MyAsyncHttpResponseHandler handler) {
		client.post(getRemoteUrl(path), params, handler);
	}

	/** 同步请求；url 可以是完整地址或服务器上的路径 */
	public void sendSyncPost(String url, RequestParams params, MyAsyncHttpResponseHandler handler) {
		syncClient.post(url.startsWith("http") ? url : getRemoteUrl(url), params, handler);
	}

	public void downloadSync(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		syncClient.get(url.startsWith("http") ? url : getRemoteUrl(url), params, handler);
	}

	public void downloadASync(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	/** 以请求地址和参数为键缓存返回的数据 */
	public void setCache(String path, RequestParams params, String data) {
		CacheHelper.setToCache(CacheHelper.getHttpKey(getRemoteUrl(path), params), data);
	}

	public void setUser(User user) {
		GlobalApplication.user = user;
	}

	public void setIsLogined(boolean isLogined) {
		GlobalApplication.isLogined = isLogined;
	}

	/** 当前登录者；本次未登录时由缓存的登录信息恢复 */
	public static User getUser_2() {
		if (user == null && "1".equals(CacheHelper.getFromCacheAsString(Const.IS_LOGINED))) {
			User cached = new User();
			try {
				cached.setId(Integer.parseInt(CacheHelper.getFromCacheAsString(Const.USER_ID)));
				cached.setType(Integer.parseInt(CacheHelper.getFromCacheAsString(Const.VOLUNTEER_TYPE)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			cached.setNickName(CacheHelper.getFromCacheAsString(Const.NICK_NAME));
			cached.setUserName(CacheHelper.getFromCacheAsString(Const.USER_NAME));
			cached.setPhone(CacheHelper.getFromCacheAsString(Const.PHONE));
			cached.setLevel(CacheHelper.getFromCacheAsString(Const.LEVEL));
			cached.setThumbPath(CacheHelper.getFromCacheAsString("thumb_path"));
			user = cached;
			isLogined = true;
		}
		return user;
	}

	public static boolean lacksPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}

	public void gotoLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** 退出登录：清除当前用户与登录状态，回到主界面 */
	public void gotoLoginOut(Activity activity) {
		user = null;
		isLogined = false;
		CacheHelper.setToCache(Const.IS_LOGINED, "0");
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
