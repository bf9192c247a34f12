/*
 * Hosts the app's main screen: a left sliding menu over a content frame, a splash overlay, and a
 * region picker in a popup window. Setup runs in a fixed order: onCreate builds the menu and
 * requests a splash advert, and 400 ms later handler message 0 starts the region request, builds
 * the popup and listeners, and fades the splash. Its fade-out then runs the version check. The
 * region response fills static GlobalApplication fields and queues message 1 to refresh the popup,
 * and the advert response queues message 2 to load the splash image. Region state lives in static
 * fields, so it survives restarts of this activity within the process.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.AdvertiseBean;
import com.bratato.bean.District;
import com.bratato.bean.RegionBean;
import com.bratato.dialog.TipDialogWithPositive;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.R;
import com.bratato.hengyang.adapter.RegionAdapter;
import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 
 * Description: 可滑动菜单窗口<br>
 */
public class MainActivityBP extends SlidingFragmentActivity {

	/**
	 * Set in initView; used as the Toast context when the region request succeeds with an empty
	 * list.
	 */
	protected GlobalApplication application;

	// 地区弹出窗口对象
	protected PopupWindow region_popu_win;
	// 地区弹窗的布局对象
	protected View popup_district;

	protected RelativeLayout ll_header;// 顶部栏

	protected TextView tv_menu;
	/**
	 * First advert from the get_adv response; stays null if the response had no rows, and message
	 * 2 then shows the bundled splash_logo.
	 */
	private AdvertiseBean advBean;
	private ImageView iv_splash;
	protected LinearLayout ll_splash_2;

	/**
	 * Static, so the default names filled in by initPopWinData are set once per process and kept
	 * across restarts of this activity.
	 */
	public static String[] regions;

	public static ArrayList<District> regions_list;

	protected GridView gv_region;

	/**
	 * Static and looked up in updatePopWinData; message 1 writes to it, so it must already be set
	 * by message 0.
	 */
	public static TextView tv_current_province;

	protected TextView tv_title;

	protected TextView tv_show_map;

	protected RegionAdapter region_adapter;

	public TextView tv_regs;

	/* 主页底部的滑动翻页控件的tabs */
	protected TextView[] tabs = new TextView[6];

	/* 主页底部的滑动翻页控件的tabs 的被选中图片id */
	protected int[] select_on = { R.drawable.guide_home_on,
			R.drawable.guide_org_on, R.drawable.guide_active_on,
			R.drawable.guide_help_on, R.drawable.guide_help_on,
			R.drawable.guide_my_on };

	/* 主页底部的滑动翻页控件的tabs 的未被选中图片id */
	protected int[] select_off = { R.drawable.guide_home_nm,
			R.drawable.guide_org_nm, R.drawable.guide_active_nm,
			R.drawable.guide_help_nm, R.drawable.guide_help_nm,
			R.drawable.guide_my_nm };

	/** 底部滑动控件的当前选中位置数 */
	protected int current_index = 0;

	protected LinearLayout ll_splash;

	public String local_address;

	/**
	 * Fallback region name until a region response finds a bean whose id matches region_id; being
	 * static, a matched name carries over when the activity restarts itself.
	 */
	private static String str_currentregion = "开福区";

	/**
	 * Built with the activity on the main thread, so its messages 0, 1 and 2 run on the UI thread.
	 */
	private MyHandler handler = new MyHandler();

	protected ViewPager view_pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("MainActivity", "MainActivity----onCreate");
		// 关闭显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化系统底部bar
		DisplayUtil.initSystemBar(this);
		LogUtil.i("MainActivity", "MainActivity----onCreate0");
		try {
			// A failure in the superclass setup is only logged, and the rest of onCreate still
			// runs.
			super.onCreate(savedInstanceState);
		}catch (Exception e){
			e.printStackTrace();
		}

		LogUtil.i("MainActivity", "MainActivity----onCreate1");
		LogUtil.i("MainActivity", "MainActivity----onCreate2");
		// 设置中间布局
		setContentView(R.layout.main_frame);
		LogUtil.i("MainActivity", "MainActivity----onCreate3");
		// 设置左滑动菜单窗口
		try {
			initSlidingMenu();
		}catch (Error e){
			e.printStackTrace();
		}

		LogUtil.i("MainActivity", "MainActivity----onCreate4");
		// 显示闪屏页
		showSplash();
		LogUtil.i("MainActivity", "MainActivity----onCreate5");
		// 隔400毫秒发送一个消息
		handler.sendEmptyMessageDelayed(0, 400);
		LogUtil.i("MainActivity", "MainActivity----onCreate6");
	}

	@Override
	protected void onStart() {
		LogUtil.i("MainActivity", "MainActivity----onStart");
		super.onStart();
		LogUtil.i("MainActivity", "MainActivity----onStart1");
	}

	@Override
	protected void onResume() {
		LogUtil.i("MainActivity", "MainActivity----onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtil.i("MainActivity", "MainActivity----onStop");
		super.onStop();
	}

	/**
	 * 
	 * <p>
	 * Description:初始化SlidingMenu（可滑动菜单）<br>
	 * </p>
	 */
	private void initSlidingMenu() {
		// 在Acvitiy加载SlidingMenu(左滑动菜单)
		tv_title = (TextView) findViewById(R.id.tv_title);
		// tv_show_map and tv_regs are only looked up here, so initListener depends on this method
		// having run first.
		tv_show_map = (TextView) findViewById(R.id.tv_show_map);
		tv_regs = (TextView) findViewById(R.id.tv_regs);

		LogUtil.i("MainActivity", "initSlidingMenu----1");

		// 设置SlidingMenu的滑动布局
		try {
			setBehindContentView(R.layout.menu_frame_left);
		}catch (Exception e){
			e.printStackTrace();

		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// 仅左侧可滑出
		sm.setMode(SlidingMenu.LEFT);
		LogUtil.i("MainActivity", "initSlidingMenu----5");

		// 滑动阴影部分的宽度
		sm.setShadowWidthRes(R.dimen.shadow_width);
		LogUtil.i("MainActivity", "initSlidingMenu----6");

		// 不使用滑动阴影图片
		sm.setShadowDrawable(null);
		LogUtil.i("MainActivity", "initSlidingMenu----7");
		// 获取屏幕宽度
		int screenWidth = Utils.getScreenWidth(this);

		LogUtil.i("MainActivity", "initSlidingMenu----8");
		// 调整SlidingMenu与之相反界面的宽度，slidingmenu宽度为3/10
		final int min = screenWidth * 7 / 10;
		// The offset is the part of the content left visible when the menu is open. For a 1080 px
		// wide screen it is 756 px, so the menu shows 324 px.
		sm.setBehindOffset(min);

		// 渐变效果
		sm.setFadeDegree(0.35f);
		// 设置滑动模式
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 滚动的比例
		sm.setBehindScrollScale(0f);

		// A behind scroll scale of 0 keeps the menu still while the content slides over it, and
		// full-screen touch mode lets a swipe anywhere on the content open it.
		LogUtil.i("MainActivity", "initSlidingMenu----9");
	}

	/**
	 * <p>
	 * Description: 显示闪屏<br>
	 * </p>
	 */
	private void showSplash() {
		// 请求新的闪页广告地址
		try {
			ll_splash_2 = (LinearLayout) findViewById(R.id.ll_splash_2);
			iv_splash = (ImageView) findViewById(R.id.iv_splash);
		}catch (Exception e){
			e.printStackTrace();
		}
		GlobalApplication.sendPost("/api.php/get_adv", null,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						// Only the first advert is used; an empty list throws
						// IndexOutOfBoundsException, which is caught and leaves advBean null.
						ArrayList objList = GsonParser
								.parseRows2ObjList(responseBody,
										new AdvertiseBean());
						if (objList != null) {
							try {
								advBean = (AdvertiseBean) objList.get(0);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
						
						// Message 2 is sent on success and on failure alike, so the splash image
						// is always loaded, either from the advert or from the default.
						handler.sendEmptyMessage(2);

					}

					@Override
					public void callFailure() {
						
						handler.sendEmptyMessage(2);
					}
				});

	}

	/**
	 * <p>
	 * Description: 取消闪屏，消失处理<br>
	 * </p>
	 */
	private void hideSplash() {

		if (ll_splash_2 != null) {
			// The throwaway Handler belongs to the main thread's looper, so the fade starts on a
			// later turn of the loop rather than inside message 0.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					// Opacity falls from 1 to 0 over 3 seconds and speeds up towards the end.
					alphaAnimation.setDuration(3000);
					alphaAnimation.setInterpolator(new AccelerateInterpolator());
					ll_splash_2.startAnimation(alphaAnimation);
					alphaAnimation
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									ll_splash_2.setVisibility(View.GONE);
									// The version check is called only from here, so it runs only
									// after the splash layout has faded out and is gone.
									updateVersion();
								}
							});
				}
			}.sendEmptyMessage(0);
		}
	}

	/**
	 * 
	 * <p>
	 * Description:初始化界面视图 <br>
	 * </p>
	 */
	private void initView() {
		this.application = (GlobalApplication) getApplication();

		tv_title = (TextView) findViewById(R.id.tv_title);
		// 初始化popup_district布局
		popup_district = LayoutInflater.from(this).inflate(
				R.layout.popup_district, null);
		// 初始化region_popu_win(地区弹出窗口)
		region_popu_win = new PopupWindow(popup_district,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		region_popu_win.setOutsideTouchable(true);
		region_popu_win.setFocusable(true);
		// Focusable lets the popup take key input. Outside-touchable passes taps outside its
		// bounds to the popup.
		region_popu_win.update();
		// 顶部栏
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		// 菜单
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		gv_region = (GridView) popup_district.findViewById(R.id.gv_region);
		// 初始化地区信息数据并初始化适配器
		GlobalApplication.regionBeanList = new ArrayList<RegionBean>();
		region_adapter = new RegionAdapter(this, GlobalApplication.regionBeanList,
				region_popu_win, tv_menu);
		gv_region.setAdapter(region_adapter);

	}

	/**
	 * 
	 * <p>
	 * Description:初始化控件监听器 <br>
	 * </p>
	 */
	private void initListener() {

		tv_regs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivityBP.this, LoginActivity.class);
				it.putExtra("isFromMain", true);
				startActivity(it);
			}
		});

		tv_show_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivityBP.this,
						ActAllMapActivity.class);
				startActivity(it);
			}
		});

		tv_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当点击菜单按钮的时候，滑动菜单滑动出来和进入
				toggle();
			}
		});

	}

	/**
	 * TextView.setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
	 * set here to its minimum size.
	 */
	Drawable getDrawableBySourceId(int sourceId) {
		Drawable drawable = getResources().getDrawable(sourceId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 
	 * <p>
	 * Description: 初始化弹出窗口的列表选择数据<br>
	 * </p>
	 */
	private void initPopWinData() {
		// 当地区数组为空值的时候，要加载这个开福区的信息
		if (regions == null) {
			regions = new String[] { "开福区", "芙蓉区", "天心区", "花都区", "岳麓区", "雨花区", "长沙县",
					"望城县", "宁乡县", "浏阳" };
		}
		if (GlobalApplication.regionBeanList != null
				&& GlobalApplication.regionBeanList.size() > 0) {
			// When regions are already loaded, the first bean's name is passed in; otherwise the
			// static fallback name is.
			updatePopWinData(GlobalApplication.regionBeanList.get(0).getRegion_name());
		} else {
			updatePopWinData(str_currentregion);
		}

	}

	/**
	 * 
	 * Description:版本更新<br>
	 */
	private void updateVersion() {
		RequestParams params = new RequestParams();
		params.add("type", "android");
		GlobalApplication.sendPost("/api.php/check_version", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] content) {
						// Both values are read from the same body, decoded with the platform
						// default charset.
						String result = GsonParser.getJsonValue(new String(
								content), "msg");
						String version = GsonParser.getJsonValue(new String(
								content), "version").replaceFirst("^V", "");
						String localVersion = Utils
								.getVersion(MainActivityBP.this);
						Log.e("MainActivity", "MainActivity---version---"
								+ version);
						// The dialog appears only when the server version is strictly greater, so
						// equal versions show nothing. Versions are compared part by part.
						if (MainActivity.isNewerVersion(localVersion, version)) {
							// 如果有新版本则弹出更新提示提示版本升级
							new TipDialogWithPositive(MainActivityBP.this)
									.setTitle("提示").setMsg(result).show();
						}
					}

					@Override
					public void callFailure() {
						StaLog.i("version update--------failllllllllllll");
					}
				});
	}

	/**
	 * 
	 * @param region_merge_name
	 *            要查询的地区合并名称
	 */
	private void getServerRegionIfo(final String region_merge_name) {
		RequestParams requestParams = new RequestParams();
		// The request key is region_merger_name. Message 0 sends an empty string here.
		requestParams.add("region_merger_name", region_merge_name);
		// 获取里面的地区信息
		GlobalApplication.sendPost("/api.php/get_region", requestParams,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						Log.i("MainActivity", new String(responseBody));
						// The string check is null-safe. Any result other than "1" skips every
						// update and goes straight to the broadcast.
						if ("1".equals(GsonParser.getJsonValue(new String(
								responseBody), "result"))) {
							GlobalApplication.region_id = GsonParser
									.getJsonValue(new String(responseBody),
											"region_id");
							// The region id and the default coordinates are cached as strings, so
							// they are still there after a restart.
							CacheHelper.setToCache("region_id",
									GlobalApplication.region_id);
							String lng = GsonParser.getJsonValue(new String(
									responseBody), "region_lng");

							String lat = GsonParser.getJsonValue(new String(
									responseBody), "region_lat");
							CacheHelper.setToCache("lat_default", lat);
							CacheHelper.setToCache("lng_default", lng);

							GlobalApplication.regionBeanList = GsonParser
									.parseSpecJsonArr2ObjList(responseBody,
											"regions", new RegionBean());
							GlobalApplication.region_merger_name = GsonParser
									.getJsonValue(new String(responseBody),
											"region_merger_name");
							RegionBean rb = GsonParser.getSpecify2Obj(
									new String(responseBody),
									"region_parent", new RegionBean());
							// The parent region of the response becomes the chosen province, whose
							// name the popup header shows.
							GlobalApplication.choosedProvince_region_id = rb.getId();
							GlobalApplication.choosedProvince_txt = rb
									.getRegion_name();
							GlobalApplication.choosedProvince_txt = rb
									.getRegion_name();
							if (GlobalApplication.regionBeanList != null
									&& GlobalApplication.regionBeanList.size() > 0) {
								for (RegionBean bean : GlobalApplication.regionBeanList) {
									if (bean.getId().equals(
											GlobalApplication.region_id)) {
										str_currentregion = bean
												.getRegion_name();
										// Double.parseDouble throws NumberFormatException if the
										// bean's coordinates are not numeric.
										GlobalApplication.currentLatLng = new LatLng(
												Double.parseDouble(bean
														.getRegion_lat()),
												Double.parseDouble(bean
														.getRegion_lng()));
									}
									// This sits inside the loop, so each bean queues its own
									// delayed message 1. Every one repeats the same popup refresh.
									handler.sendEmptyMessageDelayed(1, 1000);
								}

							} else {
								// Reached only when result is "1" but the regions array is missing
								// or empty.
								Toast.makeText(application,
										"获取区域信息失败", Toast.LENGTH_SHORT)
										.show();
							}

						}
						// The broadcast goes out whatever the result. If region_id was never set,
						// the string concatenation sends "null".
						Intent intent = new Intent("SendRegionID");
						intent.putExtra("region_id",
								"" + GlobalApplication.region_id);
						sendBroadcast(intent);

					}

					@Override
					public void callFailure() {
						Toast.makeText(getApplicationContext(), "获取位置信息失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * The adapter is pointed at the current static list, because the region response may have
	 * replaced the list it was built with. The header text comes from choosedProvince_txt.
	 */
	private void updatePopWinData(String currentRegionName) {

		// 更新popup的勾选标识
		region_adapter
				.setRegionBeanList(GlobalApplication.regionBeanList);
		region_adapter.notifyDataSetChanged();
		// The popup keeps the same inflated layout; setting it again and calling update redraws
		// the popup if it is showing.
		region_popu_win.setContentView(popup_district);
		region_popu_win.update();
		// 顶部地点内容更新
		tv_current_province = (TextView) popup_district
				.findViewById(R.id.textView1);
		tv_current_province.setText(GlobalApplication.choosedProvince_txt);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			// Back opens the home screen instead of finishing, so this activity stays alive in the
			// background. Returning true consumes the key.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("MainActivity", "MainActivity----onDestroy");
		// region_popu_win is created only when message 0 runs; a message still pending is dropped.
		handler.removeCallbacksAndMessages(null);
		if (region_popu_win != null) {
			region_popu_win.dismiss();
		}
		super.onDestroy();
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i("MainActivity", "handleMessage -1");
			super.handleMessage(msg);
			LogUtil.i("MainActivity", "handleMessage 0");
			// Message 0 runs only once, because onCreate queues it once. Its steps depend on each
			// other: initView creates the adapter and popup that initPopWinData uses, and
			// hideSplash starts the fade that leads to the version check.
			if (0 == msg.what) {
				LogUtil.i("MainActivity", "handleMessage 1");
				// The stored merger name is only logged here; the request below always sends an
				// empty name.
				LogUtil.i("MainActivity", "MainActivity-chooseRegionMergerName-" + GlobalApplication.chooseRegionMergerName);
				getServerRegionIfo("");
				LogUtil.i("MainActivity", "handleMessage 2");
				initView();
				LogUtil.i("MainActivity", "handleMessage 3");
				initListener();
				LogUtil.i("MainActivity", "handleMessage 4");
				initPopWinData();
				LogUtil.i("MainActivity", "handleMessage 5");
				hideSplash();
				LogUtil.i("MainActivity", "handleMessage 6");
			}
			// Message 1 relies on message 0 having created region_adapter and set
			// tv_current_province. It then repeats the header text and hands the adapter the list
			// from the response.
			if (1 == msg.what) {
				LogUtil.i("MainActivity", "handleMessage_1 1");
				region_adapter.notifyDataSetChanged();
				LogUtil.i("MainActivity", "handleMessage_1 2");
				tv_current_province.setText(GlobalApplication.choosedProvince_txt);
				LogUtil.i("MainActivity", "handleMessage_1 3");
				updatePopWinData(str_currentregion);
				LogUtil.i("MainActivity", "handleMessage_1 4");
			}
			// Message 2 comes from the advert response and may arrive before or after message 0.
			if (2 == msg.what) {
				LogUtil.i("MainActivity", "handleMessage_2 0");
				if (advBean != null) {
					LogUtil.i("MainActivity", "handleMessage_2 1");
					iv_splash.setScaleType(ScaleType.FIT_XY);
					LogUtil.i("MainActivity", "handleMessage_2 2");
					try {
						// The advert image is loaded at screen size, with splash_logo as the
						// placeholder; any exception is only logged.
						Utils.loadImage(iv_splash, R.drawable.splash_logo,
								advBean.getAdv_img(),
								Utils.getScreenWidth(MainActivityBP.this),
								Utils.getScreenHeight(MainActivityBP.this),
								MainActivityBP.this);
					}catch (Exception e){
						e.printStackTrace();
					}
				} else {
					LogUtil.i("MainActivity", "handleMessage_2 3");
					try {
						// Without an advert, an empty URL is passed, so only the bundled
						// splash_logo is used.
						Utils.loadImage(iv_splash, R.drawable.splash_logo, "",MainActivityBP.this);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// A null data intent throws NullPointerException here, which is caught, leaving the
			// previous merger name in place.
			GlobalApplication.chooseRegionMergerName = data.getStringExtra("region_merge_name");
		}catch (Exception e){
			e.printStackTrace();
		}

		// For any request or result code, the activity restarts itself. This runs onCreate, the
		// splash and message 0 again, while the static region fields keep their values.
		Intent it = new Intent(MainActivityBP.this, MainActivityBP.class);
		startActivity(it);
		finish();
	}

	@Override
	protected void onResumeFragments() {
		LogUtil.i("MainActivity", "MainActivity---onResumeFragments");
		super.onResumeFragments();
	}

}
