/*
 * Main screen with a sliding side menu, a tab bar over a view pager, a splash overlay and a
 * district-picker popup. onCreate builds the menu and tabs, starts the advert request for the
 * splash, then posts message 0 to MyHandler 400 ms later. Message 0 requests the region data,
 * builds the popup and listeners, and fades the splash out. The fade's end triggers the version
 * check. Server replies come back on MyHandler: message 2 paints the splash image and message 1
 * refreshes the district list. Region state is shared through GlobalApplication statics, this
 * class's static fields and CacheHelper.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.bratato.hengyang.adapter.RegionAdapter;
import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MainActivityBP2 extends FragmentActivity {
	private AdvertiseBean advBean;
	private ImageView iv_splash;
	private ViewPager viewPager;


	protected RelativeLayout ll_header;
	protected GlobalApplication application;

	public TextView tv_regs;

	/**
	 * Static, so it points at the label inside the last popup that updatePopWinData inflated,
	 * whichever instance did it.
	 */
	public static TextView tv_current_province;
	protected TextView tv_menu;
	/**
	 * Static fields outlive the activity; regions is filled once by initPopWinData and then kept
	 * for later instances.
	 */
	public static ArrayList<District> regions_list;
	public static String[] regions;
	/**
	 * Name of the selected district. It starts with this default and is overwritten in
	 * getServerRegionIfo when a region's id matches the global region_id.
	 */
	private static String str_currentregion="开福区";

	
	protected ViewPager view_pager;
	protected TextView tv_title;
 
	protected FragmentPagerAdapter menu_tab_dapter;
	protected List<BaseFragment> menu_tab_f;

	/**
	 * Six tab slots, filled in initSlidingMenu. Index i in tabs lines up with index i in
	 * select_on, select_off, titles, tab_select_on and tab_select_off, so all six arrays must keep
	 * the same length and order.
	 */
	protected TextView[] tabs = new TextView[6];
	protected int[] select_on = { R.drawable.guide_home_on,
			R.drawable.guide_org_on, R.drawable.guide_active_on,
			R.drawable.guide_help_on, R.drawable.guide_help_on,
			R.drawable.guide_my_on };
	protected int[] select_off = { R.drawable.guide_home_nm,
			R.drawable.guide_org_nm, R.drawable.guide_active_nm,
			R.drawable.guide_help_nm, R.drawable.guide_help_nm,
			R.drawable.guide_my_nm };
	protected int[] titles = { R.string.menu_0_txt, R.string.menu_1_txt,
			R.string.menu_2_txt, R.string.menu_3_txt, R.string.menu_5_txt,
			R.string.menu_4_txt };
	private int[] tab_select_on = { R.drawable.home_f, R.drawable.org_f,
			R.drawable.act_f, R.drawable.community_f, R.drawable.community_f,
			R.drawable.mine_f };
	private int[] tab_select_off = { R.drawable.home_no_f,
			R.drawable.org_no_f, R.drawable.act_no_f,
			R.drawable.community_no_f, R.drawable.community_no_f,
			R.drawable.mine_no_f };
	/**
	 * Last page reported by onPageSelected, used to skip restyling when the same page is selected
	 * again.
	 */
	protected int current_index = 0;

	public SlidingMenu sm;
	protected TextView tv_show_map;
	protected PopupWindow region_popu_win;
	protected View popup_district;
	protected GridView gv_region;
	protected RegionAdapter region_adapter;

	/**
	 * Message codes: 0 finishes setup after the splash delay, 1 refreshes the district list, 2
	 * loads the splash image.
	 */
	private MyHandler handler;
	protected LinearLayout ll_splash;
	protected LinearLayout ll_splash_2;
	public String local_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("MainActivity", "MainActivity----onCreate");
		handler = new MyHandler();
		// requestWindowFeature must be called before setContentView or the window throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs after requesting the title-less window but before super.onCreate and
		// setContentView.
		DisplayUtil.initSystemBar(this);
		
		LogUtil.i("MainActivity", "MainActivity----onCreate0");
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtil.i("MainActivity", "MainActivity----onCreate1");
		LogUtil.i("MainActivity", "MainActivity----onCreate2");
		setContentView(R.layout.main_frame);
		
		LogUtil.i("MainActivity", "MainActivity----onCreate3");
		// Only Error is caught here, not Exception, so a failing findViewById cast still
		// propagates.
		try {
			initSlidingMenu();
		} catch (Error e) {
			e.printStackTrace();
		}
		LogUtil.i("MainActivity", "MainActivity----onCreate4");
		// Starts the advert request; its reply, success or failure, always leads to message 2.
		showSplash();
		LogUtil.i("MainActivity", "MainActivity----onCreate5");
		// The rest of the setup waits 400 ms, so the splash is on screen before the views and
		// network calls below run.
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

	private void initSlidingMenu() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_show_map = (TextView) findViewById(R.id.tv_show_map);
		tv_regs = (TextView) findViewById(R.id.tv_regs);
		
		LogUtil.i("MainActivity", "initSlidingMenu----1");
		sm = new SlidingMenu(this);
		sm.setMode(SlidingMenu.LEFT);
		LogUtil.i("MainActivity", "initSlidingMenu----5");
		sm.setShadowWidthRes(R.dimen.shadow_width);
		LogUtil.i("MainActivity", "initSlidingMenu----6");
		sm.setShadowDrawable(null);
		LogUtil.i("MainActivity", "initSlidingMenu----7");
		// The offset is 7/10 of the screen width, for example 756 px on a 1080 px wide screen.
		int behindOffset = Utils.getScreenWidth(this) * 7 / 10;
		LogUtil.i("MainActivity", "initSlidingMenu----8");
		sm.setBehindOffset(behindOffset);
		sm.setFadeDegree(0.35f);

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0.0f);

		LogUtil.i("MainActivity", "initSlidingMenu----9");
		sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		sm.setMenu(R.layout.layout_menu);
		LogUtil.i("MainActivity", "initSlidingMenu----10");

		// No pages are hosted here (the tab pages need a MainActivity), so the pager starts empty.
		menu_tab_f = new ArrayList<BaseFragment>();
		menu_tab_dapter = new FPagerAdapter();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(menu_tab_dapter);
		viewPager.setCurrentItem(0, false);
		viewPager.setOffscreenPageLimit(5);// 预加载显示的页面个数
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
		// tab_5 is wired before tab_4, so the fifth slot (index 4) is tab_5. This matches the
		// menu_5_txt title at index 4 in titles.
		int[] tabIds = new int[] { R.id.tab_0, R.id.tab_1, R.id.tab_2,
				R.id.tab_3, R.id.tab_5, R.id.tab_4 };
		for (int i = 0; i < tabIds.length; i++) {
			tabs[i] = (TextView) findViewById(tabIds[i]);
			tabs[i].setOnClickListener(new TabOnClickListener(i));
		}
	}

	private void showSplash() {
		try {
			ll_splash_2 = (LinearLayout) findViewById(R.id.ll_splash_2);
			iv_splash = (ImageView) findViewById(R.id.iv_splash);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply arrives on a callback; advBean is set there and message 2 then reads it on the
		// main thread.
		application.sendPost("/api.php/get_adv", null,
				new MyAsyncHttpResponseHandler() {
					public void callSuccess(byte[] responseBody) {
						ArrayList<AdvertiseBean> result = GsonParser
								.parseRows2ObjList(responseBody,
										new AdvertiseBean());
						if (result != null) {
							try {
								// Only the first advert row is used. An empty list throws here,
								// the catch swallows it, and advBean stays null, so message 2
								// falls back to the bundled logo.
								advBean = result.get(0);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(2);

						
					};

					public void callFailure() {

						handler.sendEmptyMessage(2);
					

					};
				});

	}

	private void hideSplash() {
		if (ll_splash_2 != null) {
			// The throwaway Handler sends itself a message, so the fade starts on a later pass of
			// the main loop rather than inside the current message.
			new Handler() {

				@Override
				public void handleMessage(android.os.Message msg) {

					AlphaAnimation alPhaAnimation = new AlphaAnimation(1.0f,
							0.0f);
					// A 3-second fade to fully transparent, speeding up toward the end.
					alPhaAnimation.setDuration(3000);

					alPhaAnimation.setInterpolator(new AccelerateInterpolator());
					ll_splash_2.startAnimation(alPhaAnimation);
					alPhaAnimation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {

									// The overlay is set to GONE only when the fade finishes. The
									// version check is chained here so any update dialog appears
									// after the splash is gone.
									ll_splash_2.setVisibility(View.GONE);
									
									updateVersion();
									
								}
							});
				};

			}.sendEmptyMessage(0);
		}
	}

	

	/**
	 * Runs from message 0, after getServerRegionIfo has already posted its request, so the reply
	 * can only arrive later.
	 */
	private void initView() {
		application = (GlobalApplication) getApplication();

		tv_title = (TextView) findViewById(R.id.tv_title);
		
		
		popup_district = LayoutInflater.from(MainActivityBP2.this).inflate(
				R.layout.popup_district, null);
		region_popu_win = new PopupWindow(popup_district,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		region_popu_win.setOutsideTouchable(true);
		region_popu_win.setFocusable(true);
		region_popu_win.update();
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		tv_menu = (TextView) findViewById(R.id.tv_menu);

		gv_region = (GridView) popup_district.findViewById(R.id.gv_region);

		// Replaces the global list with an empty one. The adapter keeps this empty list until
		// updatePopWinData hands it the list parsed from the server.
		application.regionBeanList=new ArrayList<RegionBean>();
		
		// The adapter also receives the popup and tv_menu.
		region_adapter = new RegionAdapter(this, application.regionBeanList, region_popu_win,tv_menu);
		gv_region.setAdapter(region_adapter);

	}

	private void initListener() {

		// Opens LoginActivity with isFromMain=true so that screen can tell where it was launched
		// from.
		tv_regs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MainActivityBP2.this,
						LoginActivity.class);
					
				intent.putExtra("isFromMain", true);
				MainActivityBP2.this.startActivity(intent);
	
			}
		});
		tv_show_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityBP2.this,
						ActAllMapActivity.class);
				MainActivityBP2.this.startActivity(intent);
			}
		});
		tv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The menu button opens the sliding menu when it is closed and closes it when it
				// is open.
				sm.toggle();
			}
		});

	}

	/**
	 * setCompoundDrawables draws nothing useful without bounds, so bounds are set from the
	 * drawable's minimum size, e.g. a 48x48 icon gets Rect(0,0,48,48).
	 */
	Drawable getDrawableBySourceId(int sourceID) {
		Drawable drawable = getResources().getDrawable(sourceID);
		Rect bounds = new Rect(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable.setBounds(bounds);
		return drawable;
	}

	/**
	 * Fills the static district names only once, then refreshes the popup using either the first
	 * region from the server or the stored default name.
	 */
	private void initPopWinData() {

		if (regions == null) {

			 
		
			 regions = new String[] {  "开福区", "芙蓉区", "天心区", "花都区","岳麓区", "雨花区",//------------市内------------
					"长沙县",//------------城镇县------------
					"望城县",
					"宁乡县",
					"浏阳"
			};

		 
		}
		
         // Immediately after initView the list is empty, so the first branch runs, with
         // str_currentregion still at its default unless a reply has already arrived.
         if(application.regionBeanList==null||application.regionBeanList.size()<=0) {
        	 
        	 updatePopWinData(str_currentregion);
         }else{
        	 
        	 updatePopWinData(application.regionBeanList.get(0).getRegion_name());
         }

	}

	private void updateVersion() {
		// Sends type=android; the reply carries a message text and a version string.
		RequestParams params = new RequestParams();
		params.add("type", "android");
		application.sendPost("/api.php/check_version", params,
				new MyAsyncHttpResponseHandler() {

					public void callSuccess(byte[] responseBody) {

						String msg = GsonParser.getJsonValue(new String(
								responseBody), "msg");
						String version = GsonParser.getJsonValue(new String(
								responseBody), "version");
						// The version is compared without its leading "V". For example "V1.5"
						// becomes "1.5", and it is checked against the installed version part by
						// part.
						version = version.replaceFirst("^V", "");
						String cur_version = Utils
								.getVersion(MainActivityBP2.this);
						Log.e("MainActivity", "MainActivity---version---"
								+ version);
						// The dialog shows only when the server version is newer, and it displays
						// the server's msg text.
						if (MainActivity.isNewerVersion(cur_version, version)) {

							new TipDialogWithPositive(MainActivityBP2.this)
									.setTitle("提示")
									.setMsg(msg).show();
						}
					};

					public void callFailure() {

						// A failure is only logged; the user sees nothing.
						StaLog.i("version update--------failllllllllllll");
					};
				});
	}

	/***************************************************************************
	 * 从后台获取区域信息
	 * 
	 *************************************************************************/

	private void getServerRegionIfo(String region_name) {

		RequestParams params = new RequestParams();
		// Sent as region_merger_name; here the value is the empty string passed in from message 0.
		params.add("region_merger_name", region_name);
		application.sendPost("/api.php/get_region", params,
				new MyAsyncHttpResponseHandler() {

					public void callSuccess(byte[] responseBody) {
						Log.i("MainActivity", new String(responseBody));

						if ("1".equals(GsonParser.getJsonValue(new String(
								responseBody), "result"))) {

							/********* 将此得到的id 设置为全局 ********/

							GlobalApplication.region_id = GsonParser
									.getJsonValue(new String(responseBody),
											"region_id");

							// The id is also written to CacheHelper, alongside the default lat and
							// lng, so other code can read it there.
							CacheHelper.setToCache("region_id",
									GlobalApplication.region_id);

							String lng = GsonParser.getJsonValue(new String(
									responseBody), "region_lng");

							CacheHelper.setToCache("lat_default", GsonParser
									.getJsonValue(new String(responseBody),
											"region_lat"));

							CacheHelper.setToCache("lng_default", lng);

							// The district list comes from the reply's "regions" array; this
							// replaces the list set in initView.
							application.regionBeanList = GsonParser
									.parseSpecJsonArr2ObjList(responseBody, "regions",
											new RegionBean());
							
							GlobalApplication.region_merger_name=GsonParser
									.getJsonValue(new String(responseBody),
											"region_merger_name");

							/******** 解析当地的id ********/
							RegionBean regionBean = GsonParser.getSpecify2Obj(
									new String(responseBody), "region_parent",
									new RegionBean());

							GlobalApplication.choosedProvince_region_id = regionBean
									.getId();

							GlobalApplication.choosedProvince_txt = regionBean
									.getRegion_name();
							// 省别
							application.choosedProvince_txt = regionBean
									.getRegion_name();

							/******** 解析当地的id end ********/

							// -----------更新区域列表-------------
							if (application.regionBeanList != null
									&& application.regionBeanList.size() > 0) {

								// Each district is checked against region_id; a match sets the
								// current name and parses its lat/lng strings as doubles into
								// currentLatLng.
								for (RegionBean regionBean2 : application.regionBeanList) {
									if (regionBean2.getId().equals(
											GlobalApplication.region_id)) {
										str_currentregion=regionBean2.getRegion_name();
										application.currentLatLng = new LatLng(
												Double.parseDouble(regionBean2
														.getRegion_lat()),
												Double.parseDouble(regionBean2
														.getRegion_lng()));// 设置当前区域的经纬度
									}
									 
									 // This sits inside the loop, so one delayed message 1 is
									 // queued per district, e.g. three refreshes for three
									 // districts, each about a second later.
									 handler.sendEmptyMessageDelayed(1, 1000);
									 
								}
								
							} else {
								Toast.makeText(
										application,
										"获取区域信息失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						// The broadcast is sent after every successful reply, even when result is
						// not "1". Concatenating with "" turns a null id into the text "null".
						Intent intent2 = new Intent("SendRegionID");
						intent2.putExtra("region_id", GlobalApplication.region_id
								+ "");
						sendBroadcast(intent2);
					};

					public void callFailure() {
						Toast.makeText(
								getApplicationContext(),
								"获取位置信息失败",
								Toast.LENGTH_SHORT).show();
					};
				});
	}

	private void updatePopWinData(String currentRegion) {
		// The adapter is given the current global list, because getServerRegionIfo may have
		// replaced the list object the adapter was built with.
		region_adapter.setRegionBeanList(application.regionBeanList);
		region_adapter.notifyDataSetChanged();
		region_popu_win.setContentView(popup_district);
		region_popu_win.update();


		tv_current_province = (TextView) popup_district
				.findViewById(R.id.textView1);
		tv_current_province.setText(application.choosedProvince_txt);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back launches the home screen in a new task instead of finishing, so this activity
            // stays alive in the background.
            Intent i= new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("MainActivity", "MainActivity----onDestroy");
		// The popup is dismissed before the window goes away so it does not outlive the activity. It
		// is created only when message 0 runs; a message still pending is dropped.
		handler.removeCallbacksAndMessages(null);
		if (region_popu_win != null) {
			region_popu_win.dismiss();
		}
		super.onDestroy();
	}

	private class FPagerAdapter extends FragmentPagerAdapter {

		public FPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			// menu_tab_f is the page source, so the pager holds as many pages as this list.
			return menu_tab_f.size();
		}

		@Override
		public Fragment getItem(int position) {
			return menu_tab_f.get(position);
		}

	}

	private class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int index) {
			this.index = index;
		}

		/**
		 * Clicking a tab turns all six tabs grey with their off icons, highlights the clicked one
		 * in white, switches the pager to that index without scrolling, and closes the side menu.
		 */
		@Override
		public void onClick(View arg0) {
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].setCompoundDrawables(null,
						getDrawableBySourceId(tab_select_off[i]), null, null);
				tabs[i].setTextColor(getResources().getColor(R.color.grey));
			}
			tabs[index].setCompoundDrawables(null,
					getDrawableBySourceId(tab_select_on[index]), null, null);
			tabs[index]
					.setTextColor(getResources().getColor(R.color.white));

			viewPager.setCurrentItem(index, false);
			sm.showContent();
		}
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Icons are redrawn only when the index changes, and the title is set from titles at
			// the same index; showTopBtn runs on every selection.
			if (index != current_index) {
				current_index = index;
				for (int i = 0; i < tabs.length; i++) {
					tabs[i].setCompoundDrawables(
							null,
							getDrawableBySourceId(tab_select_off[i]),
							null,
							null);
				}
				tabs[index].setCompoundDrawables(null,
						getDrawableBySourceId(tab_select_on[index]), null,
						null);
				tv_title.setText(titles[index]);
			}
			menu_tab_f.get(index).showTopBtn();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The catch also covers a null data intent, since reading the extra then throws and the
		// name stays unchanged.
		try {
			application.chooseRegionMergerName = data
					.getStringExtra("region_merge_name");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any result, whatever the request or result code, replaces this screen with
		// MainActivityBP.
		startActivity(new Intent(this, MainActivityBP.class));
		finish();
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			 LogUtil.i("MainActivity", "handleMessage -1");
			super.handleMessage(msg);
			LogUtil.i("MainActivity", "handleMessage 0");
			// Setup order matters: initView must run before initListener and initPopWinData,
			// because they use tv_menu, region_adapter and popup_district, which it creates.
			if (msg.what == 0) {
				 LogUtil.i("MainActivity", "handleMessage 1");
				LogUtil.i("MainActivity", "MainActivity-chooseRegionMergerName-" + application.chooseRegionMergerName);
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

			// refresh the region list after the server region info arrived
			if (msg.what == 1) {
				 LogUtil.i("MainActivity", "handleMessage_1 1");
				// Refreshes the list and province label. updatePopWinData then passes the latest
				// server list to the adapter.
				region_adapter.notifyDataSetChanged();
				LogUtil.i("MainActivity", "handleMessage_1 2");
				tv_current_province.setText(application.choosedProvince_txt);
				LogUtil.i("MainActivity", "handleMessage_1 3");
				updatePopWinData(str_currentregion);
				LogUtil.i("MainActivity", "handleMessage_1 4");
			}

			if (msg.what == 2) {
				 LogUtil.i("MainActivity", "handleMessage_2 0");
				// With an advert, its image is loaded stretched to the full screen size, with the
				// splash logo as the fallback resource.
				if (advBean != null) {
					 LogUtil.i("MainActivity", "handleMessage_2 1");
					iv_splash.setScaleType(ImageView.ScaleType.FIT_XY);
					 LogUtil.i("MainActivity", "handleMessage_2 2");
					try {
						Utils.loadImage(iv_splash, R.drawable.splash_logo,
								advBean.getAdv_img(),
								Utils.getScreenWidth(MainActivityBP2.this),
								Utils.getScreenHeight(MainActivityBP2.this), MainActivityBP2.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					 LogUtil.i("MainActivity", "handleMessage_2 3");
					try {
						// With no advert, the image is loaded from an empty address, so the
						// bundled splash logo is what gets shown.
						Utils.loadImage(iv_splash, R.drawable.splash_logo,
								"", MainActivityBP2.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}


}
