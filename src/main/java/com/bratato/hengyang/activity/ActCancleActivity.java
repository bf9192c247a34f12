/*
 * Reuses the activity detail screen, then grays the action button and sets its label from a string
 * resource.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

public class ActCancleActivity extends ActBaseDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setBackgroundResource(R.drawable.btn_gray);
		act_btn.setText(R.string.btn_cancle_txt);
	}
	
}
