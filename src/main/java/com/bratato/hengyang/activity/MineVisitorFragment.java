/*
 * Shows the "mine" page for a visitor, using layout my_layout through MineBaseFragment. Each
 * constructor chains to the no-argument one, which sets the layout and a zero delay. The other
 * constructors then override delayTime or store the MainActivity. initView adds the level text,
 * the leader portrait when one is loaded, and a help row that sends logged-out users to login.
 */
package com.bratato.hengyang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;

public class MineVisitorFragment extends MineBaseFragment {

	private LinearLayout ll_my_help;
	private ImageView iv_org_leader_thumb;
	protected boolean isCreated=false;
	
	public MineVisitorFragment(int delay){
		// Chaining first sets layout_id and a zero delay, and delayTime is then overwritten with
		// the given value.
		this();
		this.delayTime=delay;
	}
	
	public MineVisitorFragment() {
		layout_id=R.layout.my_layout;
		delayTime=0;
	}
	
	public MineVisitorFragment(MainActivity mainActivity) {
		this();
		this.mainActivity=mainActivity;
		
	}

	@Override
	public void initView() {
		super.initView();
		tv_user_level = (TextView) rooView.findViewById(R.id.tv_user_level);
		ll_my_help = (LinearLayout) rooView.findViewById(R.id.ll_my_help);
		iv_org_leader_thumb = (ImageView) rooView
				.findViewById(R.id.org_leader_thumb);
		// If no portrait is loaded, the image keeps whatever the layout sets.
		if (GlobalApplication.portrait != null) {
			iv_org_leader_thumb.setImageBitmap(GlobalApplication.portrait);
		}

		ll_my_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users get no response from this row; only users who are not logged in
				// are sent to login.
				if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
					application.gotoLogin(_this);
				}
			}
		});
	}
	@Override
	public void initData() {
		
	}

	@Override
	public void updateComplete(String msg) { 
	}

	@Override
	public void initListener() {
	}

}
