/*
 * Shows one activity's location on a Baidu map and opens a detail screen for it. onCreate reads
 * the intent extras through initData, then initOverlay places a single marker and centres the map
 * on it at zoom 14. Tapping that marker fills an inflated item view with the title, description,
 * times and thumbnail and shows it as an info window. Tapping the window posts to
 * get_activity_detail, copies the parsed beans into the shared Act object, and starts the class
 * returned by act.getDetailActivity() with those values as extras. The map view is driven by the
 * activity's pause, resume and destroy calls, and the marker bitmap is recycled on destroy.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.VolunteerBean;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;

public class ActDetaillMaplActivity extends BaseDetailActivity {

	// 初始化全局 bitmap 信息，不用时及时 recycle
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LinearLayout ll_item;
	private TextView tv_content;
	private TextView tv_time_from;
	private TextView tv_time_to;
	private TextView tv_title;
	private InfoWindow mInfoWindow;
	/**
	 * The only marker this screen adds; onMarkerClick compares against it by identity, and
	 * resetOverlay replaces it with a new instance.
	 */
	private Marker mMarkerA;
	/**
	 * Parsed from string extras in initData; it stays null if parsing failed, and then unboxing in
	 * initOverlay throws, is caught, and no marker is added.
	 */
	private Double act_lat;
	private String act_desc;
	private String act_title;
	private String act_thumb;
	private Double act_lng;
	private ImageView iv_thumb;
	private String act_time_from;
	private String act_time_to;
	private String act_charger_id;
	private String act_title_id;
	private String act_join_status;
	private String act_sign_status;
	ActContentBean actContentBean;
	ActApplyBean actApplyBean;
	VolunteerBean volunteerBean;
	ActBean actBean;
	private String act_charge_auth;
	/**
	 * One Act instance is reused for every info-window tap, so fields that a later response does
	 * not set keep the values from an earlier response.
	 */
	Act act = new Act();
	private String actStats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Must run before initOverlay, because the marker position comes from the extras read
		// here.
		initData();
		DisplayUtil.initSystemBar(ActDetaillMaplActivity.this);
		setContentView(R.layout.act_all_map_layout);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// initOverlay sets target and zoom again, so this mainly covers the case where no marker
		// could be placed.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);// 这里设置地图级别
		mBaiduMap.setMapStatus(u);

		initOverlay();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; it is only ever displayed through the InfoWindow built in
		// onMarkerClick.
		ll_item = (LinearLayout) inflater.inflate(
				R.layout.act_all_map_item_layout, null);

		tv_content = (TextView) ll_item.findViewById(R.id.tv_content);
		tv_time_from = (TextView) ll_item.findViewById(R.id.tv_time_from);
		tv_time_to = (TextView) ll_item.findViewById(R.id.tv_time_to);
		tv_title = (TextView) ll_item.findViewById(R.id.tv_title);
		iv_thumb = (ImageView) ll_item.findViewById(R.id.iv_thumb);

		// 点击信息窗口时加载活动详情并跳转到对应详情界面
		ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.showRequestDialog(ActDetaillMaplActivity.this, "加载数据中");
				RequestParams params = new RequestParams();
				// Both ids come from the intent extras, not from the marker, since this screen
				// shows a single activity.
				params.add("act_title_id", act_title_id);
				params.add("act_charger_id", act_charger_id);
				// volunteer_id is the cached user id when is_logined is "1", otherwise "0".
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
					params.add("volunteer_id", ""
							+ CacheHelper.getFromCacheAsString("id"));
				} else {
					params.add("volunteer_id", "0");
				}
				application.sendPost("/api.php/get_activity_detail", params,
						new MyAsyncHttpResponseHandler() {
							@Override
							public void callSuccess(byte[] arg2) {
								try {
									// Four sections are parsed from the same response body; each
									// bean may be null and is checked before use below.
									actContentBean = GsonParser
											.getSpecify2Obj(new String(arg2),
													"act_content", new ActContentBean());
									actApplyBean = GsonParser
											.getSpecify2Obj(new String(arg2),
													"act_apply", new ActApplyBean());
									volunteerBean = GsonParser
											.getSpecify2Obj(new String(arg2),
													"act_charger", new VolunteerBean());
									actBean = GsonParser.getSpecify2Obj(
											new String(arg2), "act_title",
											new ActBean());
									if (actBean != null) {
										actBean.getId();
										act.setSignInNum(actBean.getAct_sign_num());
										act.setSignOutNum(actBean
												.getAct_signout_num());
										StaLog.i("------sign_num : "
												+ actBean.getAct_sign_num()
												+ " sign_out :" + actBean.getAct_signout_num());
										// parseInt throws on a null or non-numeric status; the
										// catch below then closes the dialog, shows a toast, and
										// no screen is started.
										act.setActStats(Integer.parseInt(actBean
												.getAct_process_status()));
										act.setJoined_num(actBean.getAct_joined_num());
										act.setTimeFrom(actBean.getAct_time_from());
										act.setTimeTo(actBean.getAct_time_to());
										act.setActPlace(actBean.getAct_place());
										act.setTitle(actBean.getAct_title());
										act.setAct_lat(actBean.getAct_lat());
										act.setAct_lng(actBean.getAct_lng());
										act.setThumbPath(actBean.getAct_thumb());
									}
									// Overwrites the value read from the intent with the one in
									// this response.
									act_charge_auth = GsonParser.getJsonValue(
											new String(arg2), "act_charge_auth");
									act.setAct_charge_auth(Integer
											.parseInt(act_charge_auth));
									if (actContentBean != null) {
										act.setContent(actContentBean.getAct_content());
									}
									if (volunteerBean != null) {
										act.setVolunteer_real_name(volunteerBean
												.getVolunteer_real_name());
										act.setLeaderPhone(volunteerBean
												.getVolunteer_phone());
										// When a charger record exists, its icon replaces the
										// activity thumbnail set above, so the act_thumb extra
										// carries the charger's icon.
										act.setThumbPath(volunteerBean.getVolunteer_icon());
									}
									// Without an apply record, join and sign status both default
									// to 0.
									if (actApplyBean != null) {
										act.setAct_join_status(Integer
												.parseInt(actApplyBean
														.getAct_join_status()));
										act.setAct_sign_status(Integer
												.parseInt(actApplyBean
														.getAct_sign_status()));
									} else {
										act.setAct_join_status(0);
										act.setAct_sign_status(0);
									}
									// A screen is started only when Act yields a detail class for
									// the current state.
									if (act.getDetailActivity() != null) {
										Intent mIntent = new Intent(
												ActDetaillMaplActivity.this, act
														.getDetailActivity());
										if (act != null) {
											// Sent as an int under "id"; ActJoinActivity and
											// ActNonAuditAndNonPassActivity read it with
											// getIntExtra and a default of 0.
											mIntent.putExtra("id",
													Integer.parseInt(act_title_id));
											mIntent.putExtra("act_lng",
													act.getAct_lng());
											mIntent.putExtra("act_lat",
													act.getAct_lat());
											mIntent.putExtra(
													"act_thumb",
													application.getRemoteUrl(act
															.getThumbPath()));
											mIntent.putExtra("act_place",
													act.getActPlace());
											mIntent.putExtra("act_time_from",
													act.getTimeFrom());
											mIntent.putExtra("act_time_to",
													act.getTimeTo());
											mIntent.putExtra("act_title", act.getTitle());
											mIntent.putExtra("act_content",
													act.getContent());
											mIntent.putExtra("act_joined_num",
													act.getJoined_num());
											mIntent.putExtra("volunteer_real_name",
													act.getVolunteer_real_name());
											mIntent.putExtra("act_sign_num",
													act.getSignInNum());
											mIntent.putExtra("act_signout_num",
													act.getSignOutNum());
											mIntent.putExtra("leader_phone",
													act.getLeaderPhone());
											mIntent.putExtra("act_charger_id",
													act_charger_id);
											if ("1"
													.equals(CacheHelper
															.getFromCacheAsString("is_logined"))) {
												mIntent.putExtra(
														"volunteer_id",
														""
																+ CacheHelper
																		.getFromCacheAsString("id"));
											} else {
												mIntent.putExtra("volunteer_id", "0");
											}

											// The raw status strings from the response are passed
											// on; ActJoinActivity reads act_join_status as a
											// string and treats null or "0" as not joined.
											if (actApplyBean != null) {
												mIntent.putExtra(
														"act_sign_status",
														actApplyBean
																.getAct_sign_status());
												mIntent.putExtra(
														"act_join_status",
														actApplyBean
																.getAct_join_status());
											}
											StaLog.i("  act_lng "
													+ act_lng
													+ " act_lat "
													+ act_lat);
										}
										// The progress dialog is closed just before the new screen
										// starts.
										Utils.closeRequestDialog();
										startActivity(mIntent);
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
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				// Any tap on empty map area dismisses the open info window.
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// Vertical offset is the item view's measured height plus 40; for example, a
				// 120-pixel item gives 160.
				int height = ll_item.getMeasuredHeight();
				int yOffsets = height + 40;// 图像y偏移量
				LatLng ll = marker.getPosition();

				// Only the activity marker opens the window; any other marker hides it.
				if (marker == mMarkerA) {
					tv_content.setText(act_desc);
					tv_title.setText(act_title);
					tv_time_from.setText(act_time_from);
					tv_time_to.setText(act_time_to);
					try {

						// Image loading errors are caught so the info window still opens without a
						// thumbnail.
						Utils.loadImage(iv_thumb, R.drawable.loading_img,
								act_thumb, 59, 29, ActDetaillMaplActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}

					mInfoWindow = new InfoWindow(ll_item, ll, yOffsets);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {
					mBaiduMap.hideInfoWindow();
				}
				// Returning true marks the marker click as handled here.
				return true;
			}

		});
	}

	/**
	 * Reads all display fields from the intent; an exception, for example parseDouble on a missing
	 * act_lat, skips the remaining reads and leaves those fields null.
	 */
	private void initData() {
		try {
			Intent i = getIntent();
			act_charger_id = i.getStringExtra("act_charger_id");
			act_title_id = i.getStringExtra("act_title_id");
			StaLog.i("  act_charger_id " + act_charger_id + " act_title_id "
					+ act_title_id);
			act_lat = Double.parseDouble(i.getStringExtra("act_lat"));
			act_lng = Double.parseDouble(i.getStringExtra("act_lng"));

			act_desc = i.getStringExtra("act_desc");
			act_title = i.getStringExtra("act_title");
			act_thumb = i.getStringExtra("act_thumb");
			StaLog.i("Mappppppppp  " + act_thumb);
			act_time_from = i.getStringExtra("act_time_from");
			act_time_to = i.getStringExtra("act_time_to");
			actStats = i.getStringExtra("actStats");
			act_charge_auth = i.getStringExtra("act_charge_auth");
			act_join_status = i.getStringExtra("act_join_status");
			act_sign_status = i.getStringExtra("act_sign_status");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化图层
	 */
	public void initOverlay() {
		try {

			LatLng llA = new LatLng(act_lat, act_lng);
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(9).draggable(true);
			// The cast holds because the options passed are MarkerOptions.
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

			// 将地图移到到最后一个经纬度位置
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(llA)
							.zoom(14).build());
			mBaiduMap.setMapStatus(u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes the marker and any info window; mMarkerA still points at the removed marker
		// until initOverlay runs again.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// clearOverlay ignores its view argument, so null is passed.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// MapView must receive the activity's lifecycle calls; it is paused before super.onPause
		// and resumed before super.onResume.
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
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
	}

}
