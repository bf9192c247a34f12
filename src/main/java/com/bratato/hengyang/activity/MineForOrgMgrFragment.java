/*
 * An organization-manager variant of the profile screen that uses my_for_org_mgr_layout and adds a
 * "created by me" entry opening OwnerActActivity. When it becomes visible it shows a toast and
 * calls initNetData, which has an empty body.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valmevik.util.StaLog;

public class MineForOrgMgrFragment extends MineBaseFragment
{


	public MineForOrgMgrFragment()
	{
		layout_id = R.layout.my_for_org_mgr_layout;
		delayTime = 0;
	}

	public MineForOrgMgrFragment(int delayTime)
	{
		this();
		this.delayTime = delayTime;
	}

	public MineForOrgMgrFragment(MainActivity mainActivity)
	{
		this();
		this.mainActivity = mainActivity;
	}

	private TextView tv_create_by_me;

	@Override
	public void initView()
	{
		super.initView();
		create_by_me();
	}

	/**
	 * 创建活动
	 */

	public void create_by_me()
	{
		tv_create_by_me = (TextView) rooView.findViewById(R.id.tv_create_by_me);
		// Unlike the login-gated entries in the base class, this one opens the activity with no
		// login check.
		tv_create_by_me.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(_this, OwnerActActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// super already runs updatePersonInfo when visible and created; the isCreated guard is
		// repeated here for this class's own step.
		super.setUserVisibleHint(isVisibleToUser);
		if (!isCreated)
		{
			return;
		}
		if (isVisibleToUser)
		{
			StaLog.toast("MineForOrgMgrFragment显示");
			initNetData();
		}
	}


	private void initNetData()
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

}
