/*
 * Base fragment that inflates a layout, wires views and listeners and loads data through hooks
 * that subclasses override. The layout id comes from the int constructor or a "LayoutId" argument;
 * onCreateView inflates it and then calls initView and initListener. initData runs from
 * onActivityCreated, after delayTime milliseconds through a Handler or at once when delayTime is 0
 * or less, and again for every "SendRegionID" broadcast whose region id is not "0"; a "0" region
 * calls dealNoData instead. The receiver is registered on the host activity in onCreate and
 * unregistered in onDestroy.
 */
package com.bratato.hengyang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.LogUtil;
import com.bratato.bean.User;

public class BaseFragment extends Fragment {
	public GlobalApplication application;
	public User currentUser;
	public String userName;
	public String userPsw;
	public Activity _this;//父亲activity，如果cast->MainActivity
	public MainActivity mainActivity;
	public LayoutInflater	inflater;
	public View rooView;
	protected ProgressBar mProgressLoad;
	protected boolean isCreated = false;
	public int delayTime = 2000;
	public int layout_id = 0;
	
	public BaseFragment(){
		super();
	}

	public BaseFragment(MainActivity mainActivity){
		super();
		this.mainActivity = mainActivity;
	}
	public BaseFragment(int layoutId){
		this();
		this.layout_id = layoutId;
	}
	
	public void setOutFragment(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	public void setDelayTime(int delayTime){
		this.delayTime = delayTime;
	}
	
	/**
	 * 用来控制MainActivity上面的一些按钮
	 */
	public void showTopBtn(){	
		// mainActivity must have been set through the MainActivity constructor or setOutFragment
		// first, or this throws a NullPointerException.
		mainActivity.tv_show_map.setVisibility(View.GONE);
		if("1".equals(CacheHelper.getFromCacheAsString("is_logined"))){
			mainActivity.tv_regs.setVisibility(View.GONE);
		}else{
			mainActivity.tv_regs.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_this = activity;
		application = (GlobalApplication)_this.getApplication();
		currentUser = application.getUser_2();
		toLog("onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
		toLog("onCreate");
		//注册获取地区ID的广播接受器
		IntentFilter filter = new IntentFilter("SendRegionID");
		// _this is set in onAttach, which runs before onCreate, so the host activity is available
		// here.
		_this.registerReceiver(receiver, filter);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		toLog("onCreateView");
		this.inflater = inflater;
		// A present arguments bundle overrides the constructor's id; without a "LayoutId" key
		// getInt returns 0, so a constructor-set id is replaced with 0.
		if(getArguments()!=null){
			this.layout_id = getArguments().getInt("LayoutId");
		}
		// With layout_id 0 nothing is inflated, and the fragment returns null as its view unless a
		// subclass sets rooView in initView.
		if(layout_id!=0){
			rooView = inflater.inflate(layout_id, null);
		}
		initView();
		initListener();
		return rooView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		toLog("onActivityCreated");
		if(delayTime>0){
			// The handler is created on the calling thread here, so initData runs on that thread
			// once the delay has passed.
			new MyHandler().sendEmptyMessageDelayed(0, delayTime);
		}else{
			LogUtil.i("BaseFragment", "BaseFragment---iniData");
			initData();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		toLog("onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		toLog("onResume");
	}
	@Override
	public void onPause() {
		super.onPause();
		toLog("onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		toLog("onStop");
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		toLog("onDestroy");
		_this.unregisterReceiver(receiver);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		toLog("onDestroyView");
	}
	@Override
	public void onDetach() {
		super.onDetach();
		toLog("onDetach");
	}

	public void initView(){
		
	
	};
	
	
	
	
	public void initListener(){
		
	};
	
	
	public void initData() 
	{
		
	}
	public void dealNoData(){
		
	}
	
	
	
	
	public void toLog(String msg){
		Log.i(getClass().getName(),msg);
	}
	
	private class MyHandler extends Handler{
		
		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
		}
		
		
	}
	
	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// getStringExtra gives null for a missing extra and "0".equals(null) is false, so a
			// broadcast without region_id reloads data.
			if("0".equals(intent.getStringExtra("region_id")))		//	地区ID=="0"
			{
				dealNoData();
			}
			else
			{
				initData();
			}
		}
	};
}
