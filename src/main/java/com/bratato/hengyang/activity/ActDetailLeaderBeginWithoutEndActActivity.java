/*
 * Leader's detail screen in which only the main control bar stays visible, labeled to end the
 * activity but grayed out, with no click listener registered here.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;

import com.bratato.dialog.AlertDialogRewrite;

public class ActDetailLeaderBeginWithoutEndActActivity extends
		ActDetailLeaderBaseActivity {
	
	AlertDialogRewrite dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_act_control.setVisibility(View.VISIBLE);
		ll_act_control_nosign.setVisibility(View.GONE);
		ll_act_los_control.setVisibility(View.GONE);
		tv_act_control.setText("结束活动");
		tv_act_control.setTextColor(getResources().getColor(R.color.white_gray));
		// Clearing all four compound drawables removes any icon beside the label, so only gray
		// text remains.
		tv_act_control.setCompoundDrawables(null, null, null, null);
		ll_control.setBackgroundColor(getResources().getColor(R.color.gray));
	}

}
