package com.bratato.hengyang.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.Utils;

public class MineFragment extends MineBaseFragment {
	public MineFragment()
	{
		layout_id = R.layout.my_fragment_layout;
		delayTime = 0;
	}

	public MineFragment(int delayTime)
	{
		this();
		this.delayTime = delayTime;
	}

	public MineFragment(MainActivity mainActivity)
	{
		this();
		this.mainActivity = mainActivity;
	}

	private TextView tv_mine_org;
	private TextView tv_create_by_me;

	@Override
	public void initView()
	{
		super.initView();
		create_by_me();

	}



	public void create_by_me()
	{
		tv_mine_org = (TextView) rooView.findViewById(R.id.tv_mine_org);
		tv_create_by_me = (TextView) rooView.findViewById(R.id.tv_create_by_me);
		tv_create_by_me.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
				{

					Intent intent = new Intent(_this, OwnerActActivity.class);
					startActivity(intent);

				}
				else
				{
					Utils.isGoLoginDialogShow(_this);
				}

			}
		});


		tv_mine_org.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("1".equals(CacheHelper.getFromCacheAsString("is_logined")))
				{
					Intent intent = new Intent(_this, MineOrgActivity.class);
					startActivity(intent);

				}
				else
				{
					Utils.isGoLoginDialogShow(_this);
				}

			}
		});
	}


	@Override
	public void onStart()
	{
		super.onStart();
		Log.e("MineForRegionMgrFragment", "onStartttttttttttttttttttttt");
		if (GlobalApplication.isPersonInfoChanged)
		{
			GlobalApplication.isPersonInfoChanged = false;
			updatePersonInfo();
		}
	}


	@Override
	public void updateComplete(String message)
	{
	}
	@Override
	protected void updatePersonInfoMore()
	{
		
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void initListener() {
		
	}

}
