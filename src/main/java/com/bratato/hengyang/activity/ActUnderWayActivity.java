/*
 * Detail screen for an activity already under way: it greys the inherited button and sets its
 * label, adding no click listener of its own.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

/**
 * 活动正在进行
 *
 */
public class ActUnderWayActivity extends ActBaseDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setBackgroundResource(R.drawable.btn_gray);
		act_btn.setText(R.string.btn_actunderway_txt);
		
	}
}
