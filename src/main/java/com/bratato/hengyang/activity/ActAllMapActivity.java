/*
 * Shows a region's volunteer activities and stations as markers on a Baidu map, centred near the
 * user, with the user's own location drawn from a location client. onCreate starts a POST for the
 * marker data, starts location updates, inflates the map and two info-window layouts, then wires
 * listeners. The POST response fills both lists and calls initOverlay, which draws markers whose
 * titles encode their list index. Tapping a marker fills and shows the matching info window.
 * Tapping the activity window requests its details and opens a detail screen with them as intent
 * extras.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.ImageHelper;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.LeiFengStationsBean;
import com.bratato.bean.VolunteerBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ActAllMapActivity extends BaseDetailActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private LinearLayout ll_item, ll_leifeng_item;
	private ImageView iv_thumb;
	private TextView tv_time_to, tv_time_from, tv_title, tv_content, tv_lf_name,
			tv_lf_address;
	/**
	 * Index into actBeanList of the activity marker tapped last; the ll_item click reads it, so
	 * that window must have been opened from a marker first.
	 */
	private int makerPosition;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationData locData;

	private LatLng my_ll;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	boolean isFirstLoc = true;

	private Marker mMarker;
	private InfoWindow mInfoWindow;
	/**
	 * Activity markers use bdA and station markers use bd; both are recycled in onDestroy after
	 * the map is destroyed.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding2);
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.green_mark);

	/**
	 * Filled from the get_map_act response; each activity marker's title is its index here, and
	 * station titles carry their index into leiFengStationBeanList.
	 */
	ArrayList<ActBean> actBeanList;

	ArrayList<LeiFengStationsBean> leiFengStationBeanList;

	ActBean actBean;
	VolunteerBean volunteerBean;
	ActContentBean actContentBean;
	ActApplyBean actApplyBean;
	private String act_charge_auth;
	/**
	 * A single Act reused for every detail request, each success overwriting its fields before
	 * they are copied into the intent.
	 */
	Act act = new Act();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("ActAllMapActivity", "00000");
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("ActAllMapActivity", "11111");
		DisplayUtil.initSystemBar(this);
		Log.i("ActAllMapActivity", "22222");
		super.onCreate(savedInstanceState);

		Log.i("ActAllMapActivity", "33333");
		setContentView(R.layout.act_all_map_layout);
		Log.i("ActAllMapActivity", "44444");

		// The data request starts before initView, but its success handler calls initOverlay,
		// which needs the mBaiduMap that initView sets.
		initServeActData();
		initMapData();
		initView();
		initListener();
	}

	private void initServeActData() {
		RequestParams params = new RequestParams();
		params.add("region_id", application.region_id);

		application.sendPost("/api.php/get_map_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						// A "result" of "1" means data was returned: the rows become activities,
						// the "Stations" array becomes stations, and markers are drawn. Any other
						// value only shows a toast.
						if ("1".equals(GsonParser.getJsonValue(new String(
								responseBody), "result"))) {
							actBeanList = GsonParser
									.parseRows2ObjList(responseBody,
											new ActBean());
							leiFengStationBeanList = GsonParser
									.parseSpecJsonArr2ObjList(responseBody,
											"Stations",
											new LeiFengStationsBean());
							initOverlay();
						} else {
							Toast.makeText(application, "没有当前区域的活动数据",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void callFailure() {
						Toast.makeText(application, "获取当前区域的活动数据失败",
								Toast.LENGTH_LONG).show();
					}
				});

	}

	private void initMapData() {
		// GPS on, coordinates in bd09ll (Baidu latitude/longitude), and a fix requested every
		// 10000 ms, i.e. every 10 seconds.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		mLocClient = new LocationClient(this);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(u);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both info-window layouts are inflated without a parent; their child views are looked up
		// once here and refilled on each marker tap.
		ll_item = (LinearLayout) inflater.inflate(
				R.layout.act_all_map_item_layout, null);

		ll_leifeng_item = (LinearLayout) inflater.inflate(
				R.layout.act_all_map_leifeng_item_layout, null);
		tv_lf_name = (TextView) ll_leifeng_item.findViewById(R.id.tv_lf_name);
		tv_lf_address = (TextView) ll_leifeng_item
				.findViewById(R.id.tv_lf_address);

		tv_title = (TextView) ll_item.findViewById(R.id.tv_title);
		tv_content = (TextView) ll_item.findViewById(R.id.tv_content);
		tv_time_from = (TextView) ll_item.findViewById(R.id.tv_time_from);
		tv_time_to = (TextView) ll_item.findViewById(R.id.tv_time_to);

		iv_thumb = (ImageView) ll_item.findViewById(R.id.iv_thumb);
	}

	private void initListener() {
		// The listener is attached after the client was started in initMapData, so fixes go to
		// myListener from here on.
		mLocClient.registerLocationListener(myListener);

		ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users send their cached id as volunteer_id, and guests send "0".
				ActBean serviceInfo = actBeanList.get(makerPosition);
				Utils.showRequestDialog(ActAllMapActivity.this, "加载数据中");
				RequestParams params = new RequestParams();
				params.add("act_title_id", serviceInfo.getId() + "");
				params.add("act_charger_id", serviceInfo.getAct_charger_id()
						+ "");
				if ("1".equals(CacheHelper
						.getFromCacheAsString("is_logined"))) {
					params.add("volunteer_id", CacheHelper
							.getFromCacheAsString("id")
							+ "");
				} else {
					params.add("volunteer_id", "0");
				}

				StaLog.i("act_title_id  " + serviceInfo.getId()
						+ " act_charger_id " + serviceInfo.getAct_charger_id()
						+ "  makerPosition " + makerPosition);

				application
						.sendPost("/api.php/get_activity_detail", params,
								new MyAsyncHttpResponseHandler() {

									@Override
									public void callSuccess(byte[] responseBody) {
										// Any exception in parsing, including Integer.parseInt on
										// a missing or non-numeric status, id or act_charge_auth,
										// falls to the catch below, which closes the dialog and
										// shows a toast.
										try {
											actContentBean = GsonParser
													.getSpecify2Obj(
															new String(
																	responseBody),
															"act_content",
															new ActContentBean());
											actApplyBean = GsonParser
													.getSpecify2Obj(
															new String(
																	responseBody),
															"act_apply",
															new ActApplyBean());

											volunteerBean = GsonParser
													.getSpecify2Obj(
															new String(
																	responseBody),
															"act_charger",
															new VolunteerBean());
											actBean = GsonParser
													.getSpecify2Obj(
															new String(
																	responseBody),
															"act_title",
															new ActBean());
											// Fields are copied only when act_title was present;
											// otherwise act keeps values from the previous
											// request.
											if (actBean != null) {
												act.setSignInNum(actBean
														.getAct_sign_num());
												act.setSignOutNum(actBean
														.getAct_signout_num());

												StaLog.i("sign_num : "
														+ actBean
																.getAct_sign_num()
														+ " sign_out :"
														+ actBean
																.getAct_signout_num());

												act.setActStats(Integer
														.parseInt(actBean
																.getAct_process_status()));
												act.setJoined_num(actBean
														.getAct_joined_num());

												act.setTimeFrom(actBean
														.getAct_time_from());
												act.setTimeTo(actBean.getAct_time_to());
												act.setActPlace(actBean.getAct_place());
												act.setTitle(actBean
														.getAct_title());

												act.setAct_lat(actBean
														.getAct_lat());
												act.setAct_lng(actBean
														.getAct_lng());
												act.setThumbPath(actBean
														.getAct_pic());

												act.setAct_charger_id(actBean
														.getAct_charger_id());
												act.setId(Integer
														.parseInt(actBean
																.getId()));
											}

											act_charge_auth = GsonParser
													.getJsonValue(new String(
															responseBody),
															"act_charge_auth");
											act.setAct_charge_auth(Integer
													.parseInt(act_charge_auth));
											if (actContentBean != null) {
												act.setContent(actContentBean
														.getAct_content());
											}
											if (volunteerBean != null) {
												act.setVolunteer_real_name(volunteerBean
														.getVolunteer_real_name());
												act.setLeaderPhone(volunteerBean
														.getVolunteer_phone());
												// When a charger is present, their icon replaces the
												// act_pic path set above as the thumbnail.
												act.setThumbPath(volunteerBean
														.getVolunteer_icon());
											}
											if (actApplyBean != null) {
												act.setAct_join_status(Integer
														.parseInt(actApplyBean
																.getAct_join_status()));
												act.setAct_sign_status(Integer
														.parseInt(actApplyBean
																.getAct_sign_status()));
											} else {
												// No apply record means the user has neither joined
												// nor signed, so both statuses become 0.
												act.setAct_join_status(0);
												act.setAct_sign_status(0);
											}

											StaLog.i("act  " + act.toString());

											// The target screen comes from
											// act.getDetailActivity(); the dialog is closed and
											// the screen started only when that is non-null.
											if (act.getDetailActivity() != null) {
												Intent intent = new Intent(
														ActAllMapActivity.this,
														act.getDetailActivity());
												if (act != null) {

													intent.putExtra(
															"id",
															act.getId());
													intent.putExtra(
															"act_lng",
															act.getAct_lng());
													intent.putExtra(
															"act_lat",
															act.getAct_lat());
													intent.putExtra(
															"act_thumb",
															application
																	.getRemoteUrl(act
																			.getThumbPath()));
													intent.putExtra(
															"act_place",
															act.getActPlace());
													intent.putExtra(
															"act_time_from",
															act.getTimeFrom());
													intent.putExtra(
															"act_time_to",
															act.getTimeTo());
													intent.putExtra(
															"act_title",
															act.getTitle());
													intent.putExtra(
															"act_content",
															act.getContent());
													intent.putExtra(
															"act_joined_num",
															act.getJoined_num());
													intent.putExtra(
															"volunteer_real_name",
															act.getVolunteer_real_name());
													intent.putExtra(
															"act_sign_num",
															act.getSignInNum());
													intent.putExtra(
															"act_signout_num",
															act.getSignOutNum());
													intent.putExtra(
															"leader_phone",
															act.getLeaderPhone());
													intent.putExtra(
															"act_charger_id",
															act.getAct_charger_id());
													if ("1"
															.equals(CacheHelper
																	.getFromCacheAsString("is_logined"))) {
														intent.putExtra(
																"volunteer_id",
																CacheHelper
																		.getFromCacheAsString("id")
																		+ "");
													} else {
														intent.putExtra(
																"volunteer_id",
																0 + "");
													}

													// These two extras are the bean's raw strings, not
													// the ints set on act, and are added only when an
													// apply record exists.
													if (actApplyBean != null) {
														intent.putExtra(
																"act_sign_status",
																actApplyBean
																		.getAct_sign_status());
														intent.putExtra(
																"act_join_status",
																actApplyBean
																		.getAct_join_status());
													}
												}
												Utils.closeRequestDialog();
												startActivity(intent);
											}

										} catch (Exception e) {
											Utils.closeRequestDialog();
											Toast.makeText(application, "加载失败",
													Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}

									@Override
									public void callFailure() {
										Utils.closeRequestDialog();
										Toast.makeText(application, "数据加载失败",
												Toast.LENGTH_SHORT).show();
									}
								});

			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps to the map's default handling.
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map dismisses whichever info window is showing.
				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// station markers are titled "lf/<index>", activity markers "<index>"
				if (marker.getTitle().startsWith("lf")) {
					String s = marker.getTitle();
					// For example, "lf/3" splits into "lf" and "3", selecting station index 3.
					int lfPosition = Integer.parseInt(s.split("/")[1]);
					LeiFengStationsBean bean = leiFengStationBeanList
							.get(lfPosition);
					tv_lf_address.setText(bean.getLei_feng_address());
					tv_lf_name.setText(bean.getLei_feng_title());

					// Vertical offset of the window above the marker, the layout's measured height
					// less 30 pixels.
					int y = ll_leifeng_item.getMeasuredHeight() - 30;
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(ll_leifeng_item, ll, y);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {
					// The activity marker's title is its plain index, kept in makerPosition for
					// the window's click handler.
					makerPosition = Integer.parseInt(marker.getTitle());

					int position = Integer.parseInt(marker.getTitle());
					ActBean serviceInfo = actBeanList.get(position);
					tv_title.setText(serviceInfo.getAct_title());
					tv_content.setText(serviceInfo.getAct_desc());
					tv_time_from.setText(serviceInfo.getAct_time_from());
					tv_time_to.setText(serviceInfo.getAct_time_to());

					int y = ll_item.getMeasuredHeight() - 30;
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(ll_item, ll, y);
					mBaiduMap.showInfoWindow(mInfoWindow);
					ImageHelper.loadImg(serviceInfo.getAct_pic(), iv_thumb,
							R.drawable.loading_img);

				}
				// Returning true consumes the tap.
				return true;

			}
		});

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;

			// Accuracy comes from the fix radius; the direction is fixed at 100.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);


			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Draws one marker per activity, then one per station, then moves the camera to
	 * application.currentLatLng at zoom 14. Calling it again adds a second set unless the map was
	 * cleared, as resetOverlay does.
	 */
	public void initOverlay() {
		double default_lat = 0.0;
		double default_lng = 0.0;
		// Guards the first-element read against an empty or missing list.
		if (actBeanList != null && actBeanList.size() > 0) {
			String actLat = actBeanList.get(0).getAct_lat();
			String actLng = actBeanList.get(0).getAct_lng();
			default_lat = Double.parseDouble(actLat);
			default_lng = Double.parseDouble(actLng);
		}

		int i = 0;
		// The counter i becomes each marker's title, so titles match list indexes only while the
		// list is unchanged.
		for (ActBean bean : actBeanList) {
			LatLng ll = new LatLng(Double.parseDouble(bean.getAct_lat()),
					Double.parseDouble(bean.getAct_lng()));
			MarkerOptions options = new MarkerOptions().position(ll).icon(bdA)
					.zIndex(9).draggable(false);
			try {
				// Only adding the overlay and setting its title are guarded; a failure skips that
				// title but still advances i, keeping later titles aligned.
				mMarker = (Marker) mBaiduMap.addOverlay(options);
				mMarker.setTitle(i + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			i++;
		}

		i = 0;
		for (LeiFengStationsBean bean : leiFengStationBeanList) {
			LatLng ll = new LatLng(Double.parseDouble(bean.getLei_feng_lat()),
					Double.parseDouble(bean.getLei_feng_lng()));
			MarkerOptions options = new MarkerOptions().position(ll).icon(bd)
					.zIndex(9).draggable(false);

			mMarker = (Marker) mBaiduMap.addOverlay(options);
			// The "lf/" prefix is what onMarkerClick uses to tell stations from activities.
			mMarker.setTitle("lf" + "/" + i);
			i++;
		}




		MapStatus.Builder builder = new MapStatus.Builder();
		mMapStatus = builder.target(application.currentLatLng).zoom(14f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

	}

	private MapStatus mMapStatus;

	public void clearOverlay(View view) {
		// Removes every overlay, both marker kinds and any info window.
		mBaiduMap.clear();
	}

	public void resetOverlay(View view) {
		// Redraws from the lists already held, without a new request.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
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
		Utils.closeSoftKeyboard(this);
		// Location updates stop and the location layer is disabled before the map view is
		// destroyed; the marker bitmaps are released last.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();

		super.onDestroy();
		bdA.recycle();
		bd.recycle();

	}

}
