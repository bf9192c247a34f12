/*
 * Lets the user pick a place on a map and returns its address and coordinates to the calling
 * screen. The location client delivers a fix every 10 seconds, and the first fix centres the map
 * and reverse-geocodes that point to fill the address text. A long press or a city/address search
 * drops a marker and records the point as "longitude,latitude". It then reverse-geocodes the point
 * through gc, whose geoListener stores the address, and shows a save window; tapping that window
 * returns both values and finishes. mSearch only does forward geocoding, reporting to this
 * activity's own callbacks, while gc only does reverse geocoding.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class JoinRiverJoinActMapActivity extends BaseDetailActivity implements
		BaiduMap.OnMapLongClickListener, View.OnClickListener, OnGetGeoCoderResultListener, InfoWindow.OnInfoWindowClickListener {

	/**
	 * Only ever asked for reverse geocodes; its results go to geoListener, not to the activity's
	 * own onGetReverseGeoCodeResult.
	 */
	GeoCoder gc;// 地址编码的解析
	private TextView tv_address;
	private TextView tv_local;
	/**
	 * Set once from the first location fix and null until then, which onClick checks before
	 * recentring.
	 */
	private LatLng my_ll;//我的定位的经纬度
	Button btn_search;//搜索按钮
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	Button background_btn;
	private MyLocationData locData;
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	private OnGetGeoCoderResultListener geoListener;
	private InfoWindow mInfoWindow;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon shared by the long-press and search paths.
	 */
	BitmapDescriptor bdescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	/**
	 * Filled only by a successful reverse geocode, so it stays null or keeps an earlier point's
	 * address until the result for the current point arrives.
	 */
	private String result_act_address;//拿到活动的地址
	/**
	 * Longitude first, e.g. longitude 120.5 and latitude 30.25 give "120.5,30.25".
	 */
	private String result_act_lola;//经度,纬度
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	/**
	 * Makes only the first fix recentre the map and look up the current address; later fixes just
	 * move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	  // 搜索相关
    GeoCoder mSearch = null;	// 搜索模块，也可去掉地图模块独立使用

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.my_create_act_map);// 设置地图
		// initView reads tv_title from the base class, so it runs after super.onCreate.
		super.onCreate(savedInstanceState);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		
		// 定位初始化
		initView();
		// Must follow initView, because it registers listeners on tv_local, btn_search, mBaiduMap,
		// mLocClient and gc, which initView creates.
		initListener();
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// "bd09ll" is Baidu's latitude/longitude system, the one the map uses, so fixes line up
		// with map positions.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 10000 ms, and each one updates the location dot through
		// MyLocationListenner.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void initView(){
		tv_local = (TextView) findViewById(R.id.tv_maplocal);
		
		//需要显示在地图上的信息窗口的按钮
		background_btn = new Button(getApplicationContext());
		// The button is never added to a layout; fromView renders it into the info window bitmap,
		// and a tap anywhere on the window reaches onInfoWindowClick.
		background_btn.setBackgroundResource(R.drawable.popup);
		background_btn.setText("保存");
		background_btn.setTextColor(Color.BLACK);
		
		mSearch = GeoCoder.newInstance();
	    mSearch.setOnGetGeoCodeResultListener(this);
		
		tv_title.setText("选择活动地址");//设置标题
		// 地理编码
		gc = GeoCoder.newInstance();

		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_search = (Button) findViewById(R.id.btn_search);
		
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
	}
	
	private void initListener(){
		tv_local.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		mBaiduMap.setOnMapLongClickListener(this);	
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		// 地址编码
		geoListener = new OnGetGeoCoderResultListener() {
			// 获取反向编码结果监听
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// On failure the address text is left as it was, e.g. still the "searching" text
				// set by onMapLongClick, and result_act_address is not changed.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(JoinRiverJoinActMapActivity.this, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				// This is the address that onInfoWindowClick hands back.
				result_act_address = result.getAddress();
				tv_address.setText(result_act_address);
				Log.i("JoinRiverJoinActMapActivity", "JoinRiverJoinActMapActivity--"+result_act_address);
			}
			// 获取地理编码结果监听
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}
		};
		// 设置地址编码监听
		gc.setOnGetGeoCodeResultListener(geoListener);
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Utils.closeSoftKeyboard(this);// 关闭软键盘
		// Location is stopped before the map is destroyed so no further fixes are requested.
		mLocClient.stop();// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// With the view nulled, onReceiveLocation drops any fix that still arrives.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius, while the heading is fixed at 100 degrees.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The first fix does not call setLaLo, so result_act_lola stays unset until the user
			// picks a point.
			if (isFirstLoc) {
				isFirstLoc = false;
				my_ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(my_ll);
				Log.i("JoinRiverJoinActMapActivity", "JoinRiverJoinActMapActivity-lat-"+my_ll.latitude+"-lng-"+my_ll.longitude);
				gc.reverseGeoCode(new ReverseGeoCodeOption()
				.location(my_ll));
				
				mBaiduMap.animateMapStatus(u);
				
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 地图上长按显示图片及信息的覆盖物，并根据经纬度，查询实际的地址
	 * @param ll
	 */
	@Override
	public void onMapLongClick(LatLng ll) {
		tv_address.setText("正在检索数据...");
		// Clears the previous marker and info window so only the newest pick is shown.
		mBaiduMap.clear();
		setLaLo(ll);
		MarkerOptions ooMarker = new MarkerOptions().icon(bdescriptor)
				.position(ll);
		mBaiduMap.addOverlay(ooMarker);
		// 反地理编码
		gc.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

		// 需要显示在地图上的信息窗口，点击信息窗口返回结果
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(background_btn), ll, -80, this);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private void setLaLo(LatLng latlng){
		result_act_lola = String.valueOf(latlng.longitude)+","+String.valueOf(latlng.latitude);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_maplocal:
			// Tapping before the first fix does nothing.
			if (my_ll == null) {// 还没有定位结果
				break;
			}
			MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(my_ll);
			mBaiduMap.animateMapStatus(u2);
			break;
			//点击,搜索
		case R.id.btn_search:
			// 获取地理编码结果
			EditText cityED = (EditText) findViewById(R.id.city);
			EditText addressED = (EditText) findViewById(R.id.geocodekey);
			
			// City and address are sent as typed, even empty; a failed lookup shows the toast in
			// onGetGeoCodeResult.
			mSearch.geocode(new GeoCodeOption()
	            .city(cityED.getText().toString()).address(addressED.getText().toString()));
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed search leaves the current marker, coordinates and address in place.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(JoinRiverJoinActMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // This path adds two markers at the point: one here and another below.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        // Jumps to the found point without animation.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        String.format("纬度：%f 经度：%f",
        		result.getLocation().latitude, result.getLocation().longitude);
        //显示marker 及信息
        LatLng ll = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
        // From here the handling matches onMapLongClick: store the coordinates, reverse-geocode,
        // show the save window.
        setLaLo(ll);
		MarkerOptions ooMarker = new MarkerOptions().icon(bdescriptor)
				.position(ll);
		mBaiduMap.addOverlay(ooMarker);
		// 反地理编码
		gc.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

		// 需要显示在地图上的信息窗口，点击信息窗口返回结果
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(background_btn), ll, -80, this);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	//点击信息窗口返回结果
	@Override
	public void onInfoWindowClick() {
		Intent intent = new Intent();
		intent.putExtra("actAddress", result_act_address);
		intent.putExtra("actLaLo", result_act_lola);
		// Returns result code 0 with extras "actAddress" and "actLaLo"; either may be null if no
		// point or address was obtained.
		setResult(0, intent);
		finish();
	}

	
}
