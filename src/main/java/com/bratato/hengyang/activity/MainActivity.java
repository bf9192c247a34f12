/*
 * Main screen: a sliding left menu, a fading splash, a region picker popup, a server version check
 * and handling of deep-link URIs. onCreate sets the layout, attaches the menu, shows the splash
 * and posts message 0 to MyHandler 200 ms later. Message 0 requests the region from the server and
 * then builds the views, listeners and popup data, and fades the splash; the update check runs
 * only when that fade ends. A successful region reply queues message 1, which refreshes the popup
 * from the region list and province stored on the application object. Deep links arrive through
 * onCreate and onNewIntent, and both are routed by checkType.
 */
package com.bratato.hengyang.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.bean.AdvertiseBean;
import com.bratato.bean.District;
import com.bratato.bean.RegionBean;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.hengyang.adapter.RegionAdapter;
import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Hosts the content frame and a left menu fragment through the sliding-menu base activity; most
 * state lives in shared fields on GlobalApplication.
 */
public class MainActivity extends SlidingFragmentActivity {

	public TextView tv_regs;
	/**
	 * Six tab labels, index-aligned with the six entries of select_on and select_off, so all three
	 * arrays must keep the same length and order.
	 */
	protected TextView[] tabs = new TextView[6];
	protected int[] select_on = { R.drawable.guide_home_on, R.drawable.guide_org_on, R.drawable.guide_active_on,
			R.drawable.guide_help_on, R.drawable.u148, R.drawable.guide_my_on, };
	protected int[] select_off = { R.drawable.guide_home_nm, R.drawable.guide_org_nm, R.drawable.guide_active_nm,
			R.drawable.guide_help_nm, R.drawable.u47, R.drawable.guide_my_nm, };
	protected int current_index = 0;
	/**
	 * Fallback region name, used by initPopWinData until getServerRegionIfo overwrites it with the
	 * name of the region whose id matches the server's region_id.
	 */
	private static String str_currentregion = "开福区";
	public boolean isFirstLoc = true;

	protected ViewPager view_pager;
	public ImageView iv_indicatorl;
	protected RelativeLayout ll_header;
	protected RelativeLayout rl_zz_news;
	protected TextView tv_ok1;

	protected GridView gv_region;
	protected RegionAdapter region_adapter;
	/**
	 * Filled with a fixed list only when still null, so a value set elsewhere is kept.
	 */
	public static String[] regions;
	/**
	 * Static label in the popup, looked up again each time updatePopWinData runs.
	 */
	public static TextView tv_current_province;
	public static ArrayList<District> regions_list;
	protected PopupWindow region_popu_win;
	protected TextView tv_title;

	protected TextView tv_show_map;
	protected View popup_district;
	protected TextView tv_menu;
	protected LinearLayout ll_change_cities;
	protected LinearLayout ll_splash;
	protected LinearLayout ll_splash_2;
	protected GlobalApplication application;
	public String local_address;
	private ImageView iv_splash;
	private AdvertiseBean advBean;
	private RelativeLayout show_layout;
	private Spinner sp_type;
	private MyHandler myHandler;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each permission group gets its own prompt, so both can appear at once. Only the positive
		// button makes the system request, with request code 0 for both; the negative button just
		// closes the prompt.
		if (application.lacksPermissions(this, application.permissions)) { // 权限是否已经 授权
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否允许访问相机？");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(MainActivity.this, application.permissions, 0);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		}
		if (application.lacksPermissions(this, application.permissionsSTORAGE)) { // 权限是否已经 授权
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否允许访问相册？");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(MainActivity.this, application.permissionsSTORAGE, 0);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		}

		application.mainActivity = this;
		BitmapAndGlobalUtils.initUpLoadImg(AskHelpToMeActivity.class.getName(), this, 0, R.color.green_3);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_frame);

		DisplayUtil.initSystemBar(MainActivity.this);

		initSlidingMenu();
		// 模拟加载效果
		showSplash();
		myHandler = new MyHandler();
		// Message 0 does the main setup on the main thread once this delay has passed; see
		// MyHandler.
		myHandler.sendEmptyMessageDelayed(0, 200);

		// Has to follow showSplash, because checkType touches iv_splash, which showSplash looks
		// up.
		checkType(getIntent());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Looks up the title-bar views, puts LeftFragment into the behind view and configures the menu
	 * to open from the left with a full-screen swipe.
	 */
	private void initSlidingMenu() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		tv_show_map = (TextView) findViewById(R.id.tv_show_map);
		tv_regs = (TextView) findViewById(R.id.tv_regs);

		setBehindContentView(R.layout.menu_frame_left);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction mFragementTransaction = fm.beginTransaction();
		Fragment mFrag = new LeftFragment(MainActivity.this);
		mFragementTransaction.replace(R.id.menu_frame, mFrag);
		mFragementTransaction.commit();
		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(null);
		// The behind offset is the part of the main view left showing when the menu is open. On a
		// 1080 px wide screen it is 1080*7/10 = 756 px, so the menu covers 324 px.
		menu.setBehindOffset(Utils.getScreenWidth(this) * 7 / 10);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindScrollScale(0f);
	}

	/**
	 * Caches the splash views that hideSplash and checkType use later.
	 */
	private void showSplash() {
		ll_splash_2 = (LinearLayout) findViewById(R.id.ll_splash_2);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		MyHandler myHandler = new MyHandler();
		myHandler.sendEmptyMessage(2);
	}

	private void hideSplash() {
		if(ll_splash_2!=null){
		// The fade starts from a posted message, so it begins on a later pass of the main loop
		// rather than inside the message 0 setup.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Animation view_alpha = new AlphaAnimation(1f, 0f);
				// The splash fades from fully visible to transparent over 3 s, accelerating toward
				// the end.
				view_alpha.setDuration(3000);
				view_alpha.setInterpolator(new AccelerateInterpolator());
				ll_splash_2.startAnimation(view_alpha);

				view_alpha.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ll_splash_2.setVisibility(View.GONE);
						// An empty stored value means the flag was never written, so the indicator
						// is shown once and "0" is saved; on every later launch it stays hidden.
						SharedPreferences sp = getSharedPreferences("first_install_app", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						String spf_is_first = sp.getString("is_first_open_app", "");
						if (TextUtils.isEmpty(spf_is_first)) {
							iv_indicatorl.setVisibility(View.VISIBLE);
							editor.putString("is_first_open_app", "0");
							editor.commit();
						} else {
							iv_indicatorl.setVisibility(View.GONE);
						}
						 // The version check starts only after the splash has gone, so its dialog
						 // is not covered by the fading layer.
						 updateVersion();
					}
				});
			}
		}.sendEmptyMessage(0);
	}}

	/**
	 * Builds the views that exist only after setup. The region popup closes on an outside touch
	 * and takes focus, so the back key also closes it.
	 */
	private void initView() {
		application = (GlobalApplication) getApplication();
		tv_title = (TextView) findViewById(R.id.tv_title);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		popup_district = LayoutInflater.from(this).inflate(R.layout.popup_district, null);
		ll_change_cities = (LinearLayout) popup_district.findViewById(R.id.ll_change_cities);
		iv_indicatorl = (ImageView) findViewById(R.id.iv_indicator);

		region_popu_win = new PopupWindow(popup_district, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		region_popu_win.setOutsideTouchable(true);
		region_popu_win.setFocusable(true);
		region_popu_win.update();

		ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		gv_region = (GridView) popup_district.findViewById(R.id.gv_region);
		// Starts from an empty list. updatePopWinData later hands the adapter whatever list the
		// server reply stored.
		application.regionBeanList = new ArrayList<>();
		region_adapter = new RegionAdapter(MainActivity.this, application.regionBeanList, region_popu_win, tv_menu);
		gv_region.setAdapter(region_adapter);
		rl_zz_news = (RelativeLayout) findViewById(R.id.rl_zz_news);
		// Returning true consumes every touch, so while the guide overlay is visible nothing
		// beneath it receives taps.
		rl_zz_news.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tv_ok1 = (TextView) findViewById(R.id.tv_ok1);
	}

	/**
	 * Must run after initView, since every view it uses is found there or in initSlidingMenu.
	 */
	private void initListener() {
		tv_regs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra tells the login screen it was opened from this screen.
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("isFromMain", true);
				startActivity(intent);

			}
		});

		tv_show_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this, ActAllMapActivity.class);
				startActivity(intent);
			}
		});

		tv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		// Tapping the first-launch indicator hides it and moves on to the second guide, which
		// setRl_zz_news shows only once.
		iv_indicatorl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_indicatorl.setVisibility(View.GONE);
				setRl_zz_news();
			}
		});

		tv_ok1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_zz_news.setVisibility(View.GONE);
			}
		});

		// 点击标题选择区域，或在弹窗中切换城市
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				region_popu_win.showAsDropDown(ll_header);
			}
		});

		// Opens the city list for result with request code 0; onActivityResult then restarts this
		// screen with the chosen region.
		ll_change_cities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				region_popu_win.dismiss();
				Intent intent = new Intent(MainActivity.this, HomeListIndex1Activity.class);
				intent.putExtra("currentProvince_region_id", application.choosedProvince_region_id);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 第一次打开app的引导
	 */
	private void setRl_zz_news() {
		// Uses its own preferences file and key, separate from the splash flag, so each guide is
		// tracked on its own.
		SharedPreferences sp = getSharedPreferences("first_open_news", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String spf_is_first = sp.getString("is_first_open_news", "");
		if (TextUtils.isEmpty(spf_is_first)) {
			rl_zz_news.setVisibility(View.VISIBLE);
			editor.putString("is_first_open_news", "0");
			editor.commit();
		} else {
			rl_zz_news.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the bounds to the drawable's minimum size, which setCompoundDrawables needs before it
	 * can draw a drawable.
	 */
	Drawable getDrawableBySourceId(int res_id) {
		Drawable drawable = getResources().getDrawable(res_id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * Fills the static fallback region names once, then refreshes the popup. The first region in
	 * the list is preferred, and str_currentregion is used when the list is null or empty.
	 */
	private void initPopWinData() {
		if (regions == null) {
			regions = new String[] { "开福区", "芙蓉区", "天心区", "花都区", "岳麓区", "雨花区", "长沙县", "望城县", "宁乡县", "浏阳" };
		}

		if (application.regionBeanList != null && application.regionBeanList.size() > 0) {
			updatePopWinData(application.regionBeanList.get(0).getRegion_name());
		} else {
			updatePopWinData(str_currentregion);
		}
	}

	/**
	 * Sends type=android to the version endpoint. The failure path only logs, so a network error
	 * never blocks the user.
	 */
	private void updateVersion() {
		Log.e("MainActivity", "-----------------updateVersion");
		RequestParams params = new RequestParams();
		params.add("type", "android");
		application.sendPost("/api.php/check_version", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {// responseBody字节流转换为string
				final String msg = GsonParser.getJsonValue(new String(responseBody), "msg");
				final String url = GsonParser.getJsonValue(new String(responseBody), "url");
				// The server version is taken without its leading "V". For example, "V1.2" gives
				// "1.2".
				final String serve_version = GsonParser.getJsonValue(new String(responseBody), "version").replaceFirst("^V", "");
				String version = Utils.getVersion(MainActivity.this);
				Log.e("MainActivity", "MainActivity---version---" + version + "serve_version--"
						+ serve_version);
				// Versions are compared part by part. For example, local "1.1" against server "1.2"
				// shows the dialog, and so does "1.9" against "1.10".
				if (isNewerVersion(version, serve_version)) {
					// 提示对话框
					final AlertDialogRewrite dialog = new AlertDialogRewrite(MainActivity.this).setTitle("提示").setMsg(msg);
					// An outside touch cannot close the dialog; it closes only through its two
					// buttons.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null or empty download URL just closes the dialog without opening
							// a viewer.
							if (url != null && !"".equals(url)) {
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
							dialog.dismiss();
						}
					});

					dialog.setOnNegativeListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}

			@Override
			public void callFailure() {
				LogUtil.i("MainActivity", "MainActivity---callFailure");
			}
		});
	}

	/** Whether the dotted version b (such as "1.10.2") is newer than a, compared part by part. */
	static boolean isNewerVersion(String a, String b) {
		// Splits on literal dots. A missing part counts as 0, so "1.2" against "1.2.0" compares
		// equal and returns false. A part that is not a number makes parseInt throw
		// NumberFormatException.
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? Integer.parseInt(as[i]) : 0, y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				// The first differing part decides. For example, "2.0" against "1.9" stops at 2 vs
				// 1 and returns false.
				return x < y;
			}
		}
		return false;
	}

	/**
	 * 获取定位信息
	 */
	private void getServerRegionIfo(String _regionName) {
		// Resolves the region by its merged name. A result other than "1" skips all updates but
		// still sends the broadcast.
		RequestParams params = new RequestParams();
		params.add("region_merger_name", _regionName);
		application.sendPost("/api.php/get_region", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {// responseBody字节流转换为string
				Log.i("MainActivity", new String(responseBody));
				String result = GsonParser.getJsonValue(new String(responseBody), "result");
				if ("1".equals(result)) {
					application.region_id = GsonParser.getJsonValue(new String(responseBody), "region_id");
					// The region id and the default coordinates are cached so they can be read
					// outside this activity.
					CacheHelper.setToCache("region_id", application.region_id);
					String reg_lng = GsonParser.getJsonValue(new String(responseBody), "region_lng");
					String reg_lat = GsonParser.getJsonValue(new String(responseBody), "region_lat");
					CacheHelper.setToCache("lat_default", reg_lat);
					CacheHelper.setToCache("lng_default", reg_lng);
					application.regionBeanList = GsonParser.parseSpecJsonArr2ObjList(responseBody, "regions", new RegionBean());
					application.region_merger_name = GsonParser.getJsonValue(new String(responseBody), "region_merger_name");
					RegionBean region_parent = GsonParser.getSpecify2Obj(new String(responseBody), "region_parent", new RegionBean());
					application.choosedProvince_region_id = region_parent.getId();
					application.choosedProvince_txt = region_parent.getRegion_name();
					application.choosedProvince_txt = region_parent.getRegion_name();
					if (application.regionBeanList != null && application.regionBeanList.size() > 0) {
						for (RegionBean regionBean : application.regionBeanList) {
							// The matching region supplies both the displayed name and
							// currentLatLng; its coordinate strings must parse as doubles.
							if (regionBean.getId().equals(application.region_id)) {
								str_currentregion = regionBean.getRegion_name();
								application.currentLatLng = new LatLng(Double.parseDouble(regionBean.getRegion_lat()),
										Double.parseDouble(regionBean.getRegion_lng()));
							}
							// A refresh message is queued for each region in the list, each 1000
							// ms after this point, and each one runs the message 1 branch.
							MyHandler myHandler = new MyHandler();
							myHandler.sendEmptyMessageDelayed(1, 1000);
						}
					} else {
						Toast.makeText(application, "获取区域信息失败", Toast.LENGTH_SHORT).show();
					}
				}
				// String concatenation turns a null region_id into the text "null" in the
				// broadcast.
				Intent intent = new Intent("SendRegionID");
				intent.putExtra("region_id", "" + application.region_id);
				sendBroadcast(intent);
			}

			@Override
			public void callFailure() {
				// On failure, listeners receive region id "0".
				Intent intent = new Intent("SendRegionID");
				intent.putExtra("region_id", "0");
				sendBroadcast(intent);
				Toast.makeText(getApplicationContext(), "获取位置信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The region_name argument is not read. The adapter is given application.regionBeanList again
	 * because getServerRegionIfo replaces that list object, and the adapter would otherwise keep
	 * the old empty list from initView.
	 */
	private void updatePopWinData(String region_name) {
		region_adapter.setRegionBeanList(application.regionBeanList);
		region_adapter.notifyDataSetChanged();

		tv_current_province = (TextView) popup_district.findViewById(R.id.textView1);
		tv_current_province.setText(application.choosedProvince_txt);
		region_popu_win.setContentView(popup_district);
		region_popu_win.update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home screen instead of finishing, so this activity stays
		// alive. Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iv_indicatorl.setVisibility(View.GONE);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.addCategory(Intent.CATEGORY_HOME);

			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before destruction so its window is not left attached to a
		// finished activity. It is created only when message 0 runs; a pending message is dropped.
		myHandler.removeCallbacksAndMessages(null);
		if (region_popu_win != null) {
			region_popu_win.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Message 0 does the one-time setup; message 1 refreshes the region popup. Message 1 reads
	 * tv_current_province, which initPopWinData sets, so message 0 must have run first.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The region request starts before initView, and the views it later refreshes are
				// reached only through message 1.
				getServerRegionIfo(GlobalApplication.chooseRegionMergerName);
				initView();
				initListener();
				initPopWinData();
				hideSplash();
			}
			if (msg.what == 1) {
				region_adapter.notifyDataSetChanged();
				tv_current_province.setText(application.choosedProvince_txt);
				updatePopWinData(str_currentregion);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When the picker returns no data, the call throws inside the try and the trace is
			// printed, but the restart below still happens.
			application.chooseRegionMergerName = data.getStringExtra("region_merge_name");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Restarting and finishing runs the whole setup again, so the new chooseRegionMergerName
		// drives the next region request.
		Intent main = new Intent(MainActivity.this, MainActivity.class);
		startActivity(main);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Handles deep links delivered while this activity already exists.
		checkType(intent);
	}

	/**
	 * Reads the type and id query parameters of the intent's URI. For example, a URI with type=org
	 * and id=12 calls getOrgInfo("12"); an unknown type does nothing.
	 */
	private void checkType(Intent intent){
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				// Hides the splash image when the launch comes from a link.
				iv_splash.setVisibility(View.INVISIBLE);
				String type = uri.getQueryParameter("type");
				String type_id = uri.getQueryParameter("id");
				if ("article".equals(type)) {
					getNewsInfo(type_id);
				} else if ("org".equals(type)) {
					getOrgInfo(type_id);
				} else if ("activity".equals(type)) {
					getActivityInfo(type_id);
				}else if ("sheet".equals(type)) {
					getLikeInfo(type_id);
				}
			}
		}
	}



	private void getNewsInfo(String news_id) {
		Intent intent = new Intent(this, NewsToActivity.class);
		intent.putExtra("id", news_id);
		startActivity(intent);
	}

	/**
	 * Sends the cached volunteer id with the org id, then passes the reply fields as extras to
	 * OrgGroupInfoActivity.
	 */
	private void getOrgInfo(final String org_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		requestParams.add("org_id", org_id);
		application.sendPost("/api.php/get_org_charger", requestParams, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {
				String result = GsonParser.getJsonValue(new String(responseBody), "result");
				// Any result other than "1" opens nothing and shows no message.
				if ("1".equals(result)) {
					String org_name = GsonParser.getJsonValue(new String(responseBody), "org_name");
					String org_desc = GsonParser.getJsonValue(new String(responseBody), "org_desc");
					String org_thumb = GsonParser.getJsonValue(new String(responseBody), "org_thumb");
					String org_establish_time = GsonParser.getJsonValue(new String(responseBody), "org_establish_time");
					String org_num = GsonParser.getJsonValue(new String(responseBody), "org_volunteer_count");
					String org_url = GsonParser.getJsonValue(new String(responseBody), "org_style_url");
					Intent intent = new Intent(MainActivity.this, OrgGroupInfoActivity.class);

					// 组织id
					intent.putExtra("org_id", org_id);
					// 组织名称
					intent.putExtra("org_name", org_name);
					// 组织简介
					intent.putExtra("org_desc", org_desc);
					// thumb
					intent.putExtra("org_thumb_path", org_thumb);
					// 创建时间
					intent.putExtra("org_create_time", org_establish_time);
					// 组织人数
					intent.putExtra("org_num", org_num);
					intent.putExtra("org_style_url", org_url);
					startActivity(intent);
				}
			}

			@Override
			public void callFailure() {
				Log.i("VolunteerBean", "连接失败");
			}
		});

	}

	private void getActivityInfo(String id) {
		Intent intent = new Intent(this, ActToActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	private void getLikeInfo(String id) {
		Intent intent = new Intent(this, LikeGroupInfoActivity.class);
		intent.putExtra("like_id", id);
		startActivity(intent);
	}

	/**
	 * Does not call super, so no view or fragment state is put into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
}
