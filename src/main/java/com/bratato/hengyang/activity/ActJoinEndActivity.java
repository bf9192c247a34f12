/*
 * Detail screen for an activity whose sign-up has closed; it shows a grey button with the ended
 * label and sets no click handler here.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

// 报名结束
// 不能报名
public class ActJoinEndActivity extends ActBaseDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setBackgroundResource(R.drawable.btn_gray);
		act_btn.setText(R.string.btn_join_end);
	}

}
