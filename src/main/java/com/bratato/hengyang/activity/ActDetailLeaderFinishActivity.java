/*
 * Leader's detail screen for a finished activity: only the closed-state bar shows, and it carries
 * the base class's scan-in and scan-out totals.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;

import com.bratato.dialog.AlertDialogRewrite;

public class ActDetailLeaderFinishActivity extends ActDetailLeaderBaseActivity {
	
	AlertDialogRewrite dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control.setVisibility(View.GONE);
		ll_act_control_nosign.setVisibility(View.GONE);
		ll_act_los_control.setVisibility(View.VISIBLE);
		initListener();
		// Appending an empty string turns the counts into text, for example 12 becomes "12".
		tv_scanin_num_gray.setText(scannInNum + "");
		tv_scanout_num_gray.setText(scannOutNum + "");
	}

	@Override
	protected void initListener() {
		// Base listeners are wired first, and then the closed-state label is set.
		super.initListener();
		tv_act_losecontrol.setText("活动已结束");
	}
}
