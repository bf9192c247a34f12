/*
 * A normal-user variant of the profile screen that uses my_for_normal_layout. It adds a "my help
 * requests" entry that shows a cached count. In onStart it runs one full profile refresh when the
 * global isPersonInfoChanged flag is set, clearing the flag first so that each change triggers
 * only one refresh.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;

public class MineForNormalFragment extends MineBaseFragment {


	public MineForNormalFragment()
	{
		layout_id = R.layout.my_for_normal_layout;
		delayTime = 0;
	}

	public MineForNormalFragment(int delayTime)
	{
		// this() first sets the layout and a zero delay, and then the given delay replaces it.
		this();
		this.delayTime = delayTime;
	}

	public MineForNormalFragment(MainActivity mainActivity)
	{
		this();
		this.mainActivity = mainActivity;
	}

	private LinearLayout ll_my_help;
	private TextView tv_my_ask_help_count;

	@Override
	public void initView()
	{
		super.initView();
		ll_my_help = (LinearLayout) rooView.findViewById(R.id.ll_my_help);
		ll_my_help.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
				{
					Intent intent = new Intent(_this, com.bratato.hengyang.activity.MyAskHelpActivity.class);
					_this.startActivity(intent);
				}
				else
				{
					application.gotoLogin(_this);
				}
			}
		});
		tv_my_ask_help_count = (TextView) rooView.findViewById(R.id.tv_my_ask_help_count);
		// The count is taken only from the cache key "from_my_help_count"; nothing in this class
		// refreshes it.
		if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
		{
			tv_my_ask_help_count.setText(CacheHelper.getFromCacheAsString("from_my_help_count"));
		}
	}

	/**
	 * 刷新个人信息
	 */

	@Override
	protected void updatePersonInfoMore()
	{
		
	}

	@Override
	public void updateComplete(String message)
	{
	
	}
	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
	}
	@Override
	public void onStart()
	{
		super.onStart();

		// The base onStart has already posted resetBaseInfo, so when the flag is set two
		// login-check requests go out.
		if (GlobalApplication.isPersonInfoChanged)
		{
			GlobalApplication.isPersonInfoChanged = false;
			super.updatePersonInfo();
		}
	}

}
