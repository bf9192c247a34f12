/*
 * Builds the side menu that drives the main screen's six-page ViewPager and its six tab labels.
 * initView fills the page list, attaches it to the MainActivity's pager, and wires the tabs and
 * the first-visit hint overlays. Login state from CacheHelper decides whether a QR bitmap is made
 * and whether the registration hint shows. A tab tap switches the page, changes which title or
 * spinner is visible, may show a first-visit overlay and closes the sliding menu. A swipe updates
 * the icons and title through the page listener. Everything relies on mainActivity, which only the
 * one-argument constructor sets.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;
import com.zxing.encoding.EncodingHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment{
	protected RelativeLayout rl_zz_org;//首次进入,组织的提示
	protected RelativeLayout rl_zz_like ;//首次进入,最爱的提示
	protected RelativeLayout rl_zz_act;
	
	protected TextView tv_ok2;
	protected TextView tv_ok3;
	protected TextView tv_ok4;
	
	protected List<BaseFragment> menu_tab_f;
	protected FragmentPagerAdapter menu_tab_dapter;
	private ViewPager viewPager;
	/**
	 * Last selected page, starting at 0 to match the pager's initial page.
	 */
	protected int current_index = 0;
	/**
	 * Indexed by page position, in parallel with tabs, tab_select_off and titles.
	 */
	private int[] tab_select_on = { R.drawable.home_f, R.drawable.org_f,
			R.drawable.act_f, R.drawable.community_f, R.drawable.u48,
			R.drawable.mine_f };
	
	protected int[] titles = { R.string.menu_0_txt, R.string.menu_1_txt, R.string.menu_2_txt, R.string.menu_3_txt, R.string.menu_5_txt, R.string.menu_4_txt };

	private int[] tab_select_off = { R.drawable.home_no_f, R.drawable.org_no_f,
			R.drawable.act_no_f, R.drawable.community_no_f, R.drawable.u47,
			R.drawable.mine_no_f };
	/**
	 * One label per page; initView always adds exactly six fragments, five fixed plus MineFragment
	 * in either login branch.
	 */
	private TextView[] tabs = new TextView[6];
	
	private MainActivity mainActivity;
	
	public LeftFragment() {
		
	}
	public LeftFragment(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's layout params are not applied against a
		// container.
		View view = inflater.inflate(R.layout.layout_menu, null);
		this.initView(view);
		return view;
	}

	public void initView(View view) {
		//主界面fragment集合
		menu_tab_f = new ArrayList<BaseFragment>();
		
		menu_tab_f.add(new HomeFragment(mainActivity));
		menu_tab_f.add(new OrganizationFragment(mainActivity));
		menu_tab_f.add(new ActFragment(mainActivity));
		menu_tab_f.add(new HelpFragment(mainActivity));
		menu_tab_f.add(new LikeFragment(mainActivity));
		
		//未登录
		if(!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))){
			menu_tab_f.add(new MineFragment(mainActivity));
			mainActivity.tv_regs.setVisibility(View.VISIBLE);//设置通过手机号或者微信号码注册的提示可见
		}else{//已登录,能看到二维码
			try {
				// Encodes the cached id with a fixed suffix appended and stores the bitmap in a
				// static field of GlobalApplication; if encoding throws, the trace is printed and
				// the tab list is still built.
				GlobalApplication.MineQRBitmap = EncodingHandler.createQRCode(CacheHelper.getFromCacheAsString("id")
						+ "/yyyyyyyyyyyyyyyyyyyyyfdoisjfoidoiagoajgsoijgeiwrogvsdkgmmoogakogpvksolmoyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy", 400);
				Log.i("MainActivity","二维码大小为: "+GlobalApplication.MineQRBitmap.getByteCount()+"二维码信息为："+CacheHelper.getFromCacheAsString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainActivity.tv_regs.setVisibility(View.INVISIBLE);//设置通过手机号或者微信号码注册的提示不可见
			menu_tab_f.add(new MineFragment(mainActivity));
		}
		
		// Created after the list is complete, because getCount and getItem read menu_tab_f
		// directly.
		menu_tab_dapter = new FPagerAdapter();
		
		// The pager lives in the activity's layout, not in this menu view, so it is looked up
		// through mainActivity.
		viewPager = (ViewPager) mainActivity.findViewById(R.id.viewPager);
		viewPager.setAdapter(menu_tab_dapter);// 设置fragment适配器
		viewPager.setCurrentItem(0, false);// 默认选中第一页
		// A limit of 5 keeps all five other pages alive, so the six fragments are not torn down on
		// swipes.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());//注册监听
		
		// Ordered by page position, not by id suffix: position 4 is tab_5 and position 5 is tab_4,
		// matching titles and the fragment list.
		int[] tab_ids = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_5, R.id.tab_4};
		for(int i = 0; i < tab_ids.length; i++){
			tabs[i] = (TextView) view.findViewById(tab_ids[i]);
			tabs[i].setOnClickListener(new TabOnClickListener(i));
		}
		
		rl_zz_org = (RelativeLayout) mainActivity.findViewById(R.id.rl_zz_org);
		tv_ok2 = (TextView) mainActivity.findViewById(R.id.tv_ok2);
		tv_ok2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_zz_org.setVisibility(View.GONE);
			}
		});
		//首次进入,活动的提示
		rl_zz_act = (RelativeLayout) mainActivity.findViewById(R.id.rl_zz_act);
		tv_ok3 = (TextView) mainActivity.findViewById(R.id.tv_ok3);
		tv_ok3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_zz_act.setVisibility(View.GONE);
			}
		});
		
		rl_zz_like = (RelativeLayout) mainActivity.findViewById(R.id.rl_zz_like);
		tv_ok4 = (TextView) mainActivity.findViewById(R.id.tv_ok4);
		tv_ok4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_zz_like.setVisibility(View.GONE);
			}
		});
		
		
		// Each overlay consumes every touch so nothing beneath it reacts while it is visible; only
		// its OK label hides it.
		rl_zz_org.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rl_zz_act.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rl_zz_like.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	// fragment适配器
	private class FPagerAdapter extends FragmentPagerAdapter {

		public FPagerAdapter() {
			// Uses the activity's fragment manager, so getActivity must already return the
			// MainActivity; initView is only called from onCreateView, after attachment.
			super(((MainActivity) LeftFragment.this.getActivity())
							.getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			return LeftFragment.this.menu_tab_f.size();
		}

		/**
		 * 获得相应位置上的Fragment
		 */
		@Override
		public Fragment getItem(int position) {
			return LeftFragment.this.menu_tab_f.get(position);
		}

	}

	// tab按钮的监听
	private class TabOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			TextView tv_title = (TextView) mainActivity.findViewById(R.id.tv_title);
			Spinner spType = (Spinner) mainActivity.findViewById(R.id.sp_type);
			Spinner  spType2 = (Spinner) mainActivity.findViewById(R.id.sp_type2);
			// Position 1 shows sp_type2, position 4 shows sp_type, and position 2 and all other
			// positions show the plain title; positions 1, 2 and 4 also get their first-visit
			// overlay check.
			if(1 == index){
				tv_title.setVisibility(View.INVISIBLE);
				spType2.setVisibility(View.VISIBLE);
				spType.setVisibility(View.INVISIBLE);
				
				setRl_zz_org();
			}else if(2 == index){
				tv_title.setVisibility(View.VISIBLE);
				spType2.setVisibility(View.INVISIBLE);
				spType.setVisibility(View.INVISIBLE);
				
				setRl_zz_act();
			}else if(4 == index){
				tv_title.setVisibility(View.INVISIBLE);
				spType2.setVisibility(View.INVISIBLE);
				spType.setVisibility(View.VISIBLE);
				
				setRl_zz_like();
			}else{
				tv_title.setVisibility(View.VISIBLE);
				spType2.setVisibility(View.INVISIBLE);
				spType.setVisibility(View.INVISIBLE);
			}
			
			// Every tab is reset to its off icon and grey text before the chosen one is
			// highlighted, so exactly one looks selected.
			for(int i = 0; i < tabs.length; i++){
				tabs[i].setCompoundDrawables(null, mainActivity.getDrawableBySourceId(tab_select_off[i]), null, null);
				tabs[i].setTextColor(mainActivity.getResources().getColor(R.color.grey));
			}
			
			//高亮当前选中的tab
			tabs[index].setCompoundDrawables(null, mainActivity.getDrawableBySourceId(tab_select_on[index]), null, null);
			tabs[index].setTextColor(mainActivity.getResources().getColor(R.color.white));
			// When this changes the page, the pager calls onPageSelected, which sets the title and
			// calls showTopBtn.
			viewPager.setCurrentItem(index, false);
			//加载后关闭sliding
			mainActivity.getSlidingMenu().showContent();
		}

	}

	// 注册监听
	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Icons and title are refreshed only when the position really changes, but showTopBtn
			// runs on every selection.
			if(pos != current_index){
				current_index = pos;
				for(int i = 0; i < tabs.length; i++){
					tabs[i].setCompoundDrawables(null, mainActivity.getDrawableBySourceId(tab_select_off[i]), null, null);
				}
				tabs[pos].setCompoundDrawables(null, mainActivity.getDrawableBySourceId(tab_select_on[pos]), null, null);
				mainActivity.tv_title.setText(titles[pos]);
			}
			menu_tab_f.get(pos).showTopBtn();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A missing or empty flag means the first visit: the overlay shows and "0" is committed, so
	 * the next call finds "0" and hides it. The other two setRl_zz_ methods follow the same
	 * pattern.
	 */
	private void setRl_zz_org(){
		SharedPreferences preferences = mainActivity.getSharedPreferences("first_open_org", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if(TextUtils.isEmpty(preferences.getString("is_first_open_org", ""))){
			rl_zz_org.setVisibility(View.VISIBLE);
			editor.putString("is_first_open_org", "0");
			editor.commit();
		}else{
			rl_zz_org.setVisibility(View.GONE);
		}
	}
	/**
	 * Same first-visit rule, using its own preferences file and key for the activity page.
	 */
	private void setRl_zz_act(){
		SharedPreferences preferences = mainActivity.getSharedPreferences("first_open_act", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if(TextUtils.isEmpty(preferences.getString("is_first_open_act", ""))){
			rl_zz_act.setVisibility(View.VISIBLE);
			editor.putString("is_first_open_act", "0");
			editor.commit();
		}else{
			rl_zz_act.setVisibility(View.GONE);
		}
	}
	/**
	 * Same first-visit rule, using its own preferences file and key for the like page.
	 */
	private void setRl_zz_like(){
		SharedPreferences preferences = mainActivity.getSharedPreferences("first_open_like", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if(TextUtils.isEmpty(preferences.getString("is_first_open_like", ""))){
			rl_zz_like.setVisibility(View.VISIBLE);
			editor.putString("is_first_open_like", "0");
			editor.commit();
		}else{
			rl_zz_like.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

	      // Clears the support Fragment's private child manager by reflection so the next
	      // getChildFragmentManager call builds a new one. If the field is absent or not writable,
	      // detaching throws a RuntimeException.
	      try {
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	            childFragmentManager.set(this, null);

	        } catch (NoSuchFieldException e) {
	            throw new RuntimeException(e);
	        } catch (IllegalAccessException e) {
	            throw new RuntimeException(e);
	        }
	}
	
}
