/*
 * Detail screen for an application that did not pass review; it reads the join status and id,
 * labels the button for joining, and hides the count section.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.view.View;

import com.bratato.dialog.AlertDialogRewrite;

// 审核未通过
public class ActNonAuditAndNonPassActivity extends ActBaseDetailActivity {

	AlertDialogRewrite dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_join_status = getIntent().getStringExtra("act_join_status");
		act_title_id = "" + getIntent().getIntExtra("id", 0);

		act_btn.setText(R.string.btn_join_txt);
		rl_num_part.setVisibility(View.GONE);//审核未通过时隐藏

	}

}
