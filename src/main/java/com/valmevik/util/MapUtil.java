/*
 * Starts a location client on construction, using GPS, bd09ll coordinates and a 10-second scan
 * span. Only the first non-null fix is kept in `my_ll` and reverse-geocoded. The resulting address
 * and that fix go to `SearAddressCompleteListener.searComplete`. Later fixes are ignored while the
 * client keeps running until `closeMap` stops it.
 */
package com.valmevik.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class MapUtil {
	private LocationClient mLocClient;
	private LatLng my_ll;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private LocationClientOption option;
	private Activity activity;
	private SearAddressCompleteListener listener;
	
	/**
	 * Last address from reverse geocoding.
	 */
	private String result_act_address;
	
	private String result_act_lola;

	public MapUtil(Activity act , SearAddressCompleteListener listener) {
		this.activity = act;
		this.listener = listener;
		initMap();
	}
	//百度地图
	private void initMap(){
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		option = new LocationClientOption();
		option.setOpenGps(true);

		option.setCoorType("bd09ll"); // 设置坐标类型

		// Request interval of 10000 ms between location updates.
		option.setScanSpan(10000);
		
		mLocClient = new LocationClient(activity);

		mLocClient.setLocOption(option);

		// `myListener` is already set here: field initializers run before the constructor body,
		// even though the field is declared further down.
		mLocClient.registerLocationListener(myListener);

		mLocClient.start();
		
		geoCoder = GeoCoder.newInstance();
		geoListener = new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// Forward geocoding results are ignored.
				if(result!=null&&result.error== SearchResult.ERRORNO.NO_ERROR){
				}
			}
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if(result==null||result.error!= SearchResult.ERRORNO.NO_ERROR){
					// On failure the user gets a toast and the listener is not called.
					Toast.makeText(activity, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				result_act_address = result.getAddress();
				// `my_ll` is the fix that was sent for reverse geocoding.
				listener.searComplete(result_act_address,my_ll);
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(geoListener);
	}
	/**
	 * 停止定位
	 */

	public void closeMap(){
		mLocClient.stop();
	}
	private GeoCoder geoCoder;
	private OnGetGeoCoderResultListener geoListener;

	/*
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {

				return;
			}
			// Clearing the flag first means a second fix never starts another reverse geocode.
			if (isFirstLoc) {
				isFirstLoc = false;
				my_ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				
				Log.i("MapUtil","lat--"+my_ll.latitude+"--lng--"+my_ll.longitude);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(my_ll));
			}
		}


		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Package-private; resetting it to true lets the next fix trigger a lookup again.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	public interface SearAddressCompleteListener{
		public void searComplete(String address,LatLng result_ll);
	}
}
