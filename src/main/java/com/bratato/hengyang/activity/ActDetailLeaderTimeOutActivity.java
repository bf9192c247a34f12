/*
 * Reuses the base leader detail screen for an activity that timed out before it started, hiding
 * both control bars and showing only the read-only status bar with the timeout text.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 未开始即超时状态下的负责人活动详情页：只显示不可操作的状态栏
 */
public class ActDetailLeaderTimeOutActivity extends ActDetailLeaderBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control.setVisibility(View.GONE);
		ll_act_control_nosign.setVisibility(View.GONE);
		ll_act_los_control.setVisibility(View.VISIBLE);
		tv_act_losecontrol.setText(R.string.act_timeout_txt);
	}
}
