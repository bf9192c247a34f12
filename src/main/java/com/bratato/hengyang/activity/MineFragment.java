/*
 * Extends the normal variant with my_fragment_layout. After the inherited setup it adds "created
 * by me" and "my org" entries, and when logged out both show the login prompt from
 * Utils.isGoLoginDialogShow. A "help to me" panel, with a cached count, is made visible only for
 * logged-in volunteers of type "2" or "3".
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.Const;
import com.valmevik.util.Utils;

public class MineFragment extends MineForNormalFragment {
	public MineFragment()
	{
		// The implicit MineForNormalFragment() runs first and sets its own layout, so this
		// assignment decides the final layout.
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
		help_to_me();

	}



	/**
	 * 向我求助：网格员（区域负责人）可见
	 */
	public void help_to_me()
	{
		String type = CacheHelper.getFromCacheAsString("volunteer_type");
		// Example: a logged-in user with type "1" returns here, and the panel keeps the visibility
		// the layout gives it.
		if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined")) || !("2".equals(type) || "3".equals(type)))
		{
			return;
		}
		LinearLayout ll_help_to_me = (LinearLayout) rooView.findViewById(R.id.ll_help_to_me);
		ll_help_to_me.setVisibility(View.VISIBLE);
		((TextView) rooView.findViewById(R.id.tv_to_me_help_count)).setText(CacheHelper.getFromCacheAsString(Const.TOME4HELPCOUNT));
		ll_help_to_me.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(_this, AskHelpToMeActivity.class));
			}
		});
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
		// The parent onStart already clears isPersonInfoChanged when it is set, so the flag is
		// normally false by the time this check runs.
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
