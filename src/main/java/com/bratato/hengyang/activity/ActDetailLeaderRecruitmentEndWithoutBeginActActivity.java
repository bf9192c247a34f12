/*
 * Leader's detail screen showing only the nosign bar, gray with its icon removed, and no listener
 * registered here.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;

import com.bratato.dialog.AlertDialogRewrite;

public class ActDetailLeaderRecruitmentEndWithoutBeginActActivity extends
		ActDetailLeaderBaseActivity {
	
	AlertDialogRewrite dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control_nosign.setVisibility(View.VISIBLE);
		ll_control_1.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_act_control.setVisibility(View.GONE);
		tv_act_control_1.setCompoundDrawables(null, null, null, null);
		tv_act_control_1.setTextColor(getResources().getColor(R.color.white_gray));
	}
}
