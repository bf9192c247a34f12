/*
 * Leader's detail screen showing only the closed-state bar, labeled to end the activity, with both
 * control bars hidden.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;

import com.bratato.dialog.AlertDialogRewrite;

public class ActDetailLeaderRecruittmentWithoutActCtrActivity extends
		ActDetailLeaderBaseActivity implements View.OnClickListener {
	
	AlertDialogRewrite dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control.setVisibility(View.GONE);
		ll_act_los_control.setVisibility(View.VISIBLE);
		ll_act_control_nosign.setVisibility(View.GONE);
		tv_act_losecontrol.setText("结束活动");
	}
	
	@Override
	public void initListener() {
		// The base listeners are kept, and clicks on ll_control_1 go to the onClick inherited from
		// the base class.
		super.initListener();
		ll_control_1.setOnClickListener(this);
	}
}
