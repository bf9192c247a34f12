/*
 * Detail screen for an ended activity: gray button with timeout text and no click listener set
 * here.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

public class ActTimeOutActivity extends ActBaseDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setBackgroundResource(R.drawable.btn_gray);
		act_btn.setText(R.string.btn_timeout_txt);
	}

}
