/*
 * Lets the user pick an activity address on a Baidu map and returns it to the caller. A point is
 * chosen by long-pressing the map, or by geocoding the typed city and address through mSearch.
 * Either path drops a marker, stores the coordinates and asks gc to reverse-geocode the point. The
 * reply arrives at geoListener, which stores and shows the address. A save bubble is drawn over
 * the point, and tapping it returns the last address and coordinates under result code 0.
 * Meanwhile a LocationClient reports the device position, and the first fix centres the map and is
 * remembered for the return-to-me label.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

//创建活动地址选择器
public class CreateActMapActivity extends BaseDetailActivity implements BaiduMap.OnMapLongClickListener,
        View.OnClickListener, OnGetGeoCoderResultListener, InfoWindow.OnInfoWindowClickListener {

    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Marker drawable shared by the long-press and search paths.
     */
    BitmapDescriptor bdescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    //回到我的位置
    private LatLng my_ll;
    /**
     * Tapping this label animates the map back to my_ll, which stays null until the first location
     * fix arrives.
     */
    private TextView tv_local;

    // 当前地址信息
    private String result_act_address;
    // 当前地址经纬度
    private String result_act_lola;

    // 自定义图标
    BitmapDescriptor mCurrentMarker;
    /**
     * Receives reverse-geocode replies from gc; its forward-geocode branch does nothing.
     */
    private OnGetGeoCoderResultListener geoListener = null;
    RadioGroup.OnCheckedChangeListener radioButtonListener;
    Button requestLocButton;

    //气泡
    private InfoWindow mInfoWindow;
    /**
     * Never added to a layout. It is rendered into a bitmap for the info window, so taps reach
     * onInfoWindowClick rather than a click listener on the button.
     */
    Button background_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayUtil.initSystemBar(this);
        setContentView(R.layout.my_create_act_map);
        super.onCreate(savedInstanceState);
        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // initView creates mLocClient and initListener registers myListener on it, so both must
        // run before the options are set and the client is started.
        initView();
        initListener();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix is requested every 10000 ms, i.e. every 10 seconds, for as long as the screen
        // lives.
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initView() {
        editCity = (EditText) findViewById(R.id.city);
        editGeoCodeKey = (EditText) findViewById(R.id.geocodekey);
        // Pre-fills the address search box with the region name held in GlobalApplication.
        editGeoCodeKey.setText(GlobalApplication.region_merger_name);
        tv_local = (TextView) findViewById(R.id.tv_maplocal);

        background_btn = new Button(getApplicationContext());
        background_btn.setBackgroundResource(R.drawable.popup);
        background_btn.setText("保存");
        background_btn.setTextColor(Color.BLACK);
        //创建GeoCoder实例对象
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        tv_title.setText("选择活动地址");
        // gc does the reverse lookups; it gets geoListener when a point is chosen.
        gc = GeoCoder.newInstance();
        gc_locate = GeoCoder.newInstance();
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(GlobalApplication.local_address);
        btn_search = (Button) findViewById(R.id.btn_search);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(true);
        // Created here rather than in onCreate, because initListener registers on it immediately
        // afterwards.
        mLocClient = new LocationClient(this);
    }

    private void initListener() {
        tv_local.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        mBaiduMap.setOnMapLongClickListener(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        geoListener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                }
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The keyboard is closed because the reply may follow a typed search.
                Utils.closeSoftKeyboard(CreateActMapActivity.this);
                // On failure, tv_address keeps its placeholder or old text and result_act_address
                // keeps its previous value.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(CreateActMapActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                result_act_address = result.getAddress();
                tv_address.setText(result_act_address);
            }
        };
    }

    @Override
    protected void onPause() {
        // MapView must be sent the host's pause and resume so it can suspend and restart
        // rendering.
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
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onMapLongClick(LatLng l) {
        // This placeholder stays until geoListener writes the address, or stays for good if the
        // lookup fails.
        tv_address.setText("正在检索数据...");
        // Clearing removes the earlier marker and bubble, so only one chosen point is shown.
        mBaiduMap.clear();
        setLaLo(l);
        // 自定义地址光标
        MarkerOptions options = new MarkerOptions().icon(bdescriptor).position(
                l);
        mBaiduMap.addOverlay(options);
        gc.setOnGetGeoCodeResultListener(geoListener);
        // 逆坐标解析为序列化地址
        gc.reverseGeoCode(new ReverseGeoCodeOption().location(l));
        // The save bubble is placed at the chosen point, offset 80 pixels on the y axis, and its
        // tap is handled by this activity.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(background_btn), l, -80, this);
        mBaiduMap.showInfoWindow(mInfoWindow);

    }

    // 设置经纬度
    private void setLaLo(LatLng l) {
        result_act_lola = String.valueOf(l.longitude) + "," + String.valueOf(l.latitude);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The reply is asynchronous and lands in onGetGeoCodeResult.
                mSearch.geocode(new GeoCodeOption().city(editCity.getText()
                        .toString()).address(editGeoCodeKey.getText().toString()));

                break;
            // 回到我的位置
            case R.id.tv_maplocal:
                MapStatusUpdate msu = MapStatusUpdateFactory
                        .newLatLng(my_ll);
                mBaiduMap.animateMapStatus(msu);
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(CreateActMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;

        }
        // The old overlays are cleared and the map is centred on the found point. The point then
        // goes through the same steps as a long-press: coordinates, marker, reverse geocode and
        // bubble.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding)));
        mBaiduMap
                .setMapStatus(MapStatusUpdateFactory.newLatLng(result
                        .getLocation()));
        LatLng l = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
        setLaLo(l);
        MarkerOptions options = new MarkerOptions().icon(bdescriptor).position(
                l);
        mBaiduMap.addOverlay(options);
        gc.setOnGetGeoCodeResultListener(geoListener);
        // 逆坐标解析为序列化地址
        gc.reverseGeoCode(new ReverseGeoCodeOption().location(l));
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(background_btn), l, -80, this);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    public void onInfoWindowClick() {
        Intent intent = new Intent();
        // The caller reads "actAddress" and "actLaLo", and either may be null if no point was
        // chosen or no reply came back.
        intent.putExtra("actAddress", result_act_address);
        intent.putExtra("actLaLo", result_act_lola);
        setResult(0, intent);
        finish();
    }

    // 配置定位图层显示方式
    private MyLocationConfiguration.LocationMode mCurrentMode;

    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation location) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mMapView means onDestroy has run, so late fixes are ignored.
            if (location == null || mMapView == null)
                return;

            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向固定为100，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);
            // Only the first fix sets my_ll and recentres the map; later fixes only move the
            // location dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                my_ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(my_ll);
                mBaiduMap.animateMapStatus(msu);
            }
        }
    }

    private MyLocationData locData;
    /**
     * Created as a field initializer, so it exists before onCreate passes it to
     * registerLocationListener.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    private EditText editCity;
    private EditText editGeoCodeKey;
    boolean isFirstLoc = true;
    Button btn_search;
    private TextView tv_address;
    // 搜索模块
    GeoCoder mSearch = null;

    GeoCoder gc;
    GeoCoder gc_locate;
    LocationClient mLocClient;
}
