/*
 * First step of password recovery: shows its layout and a next button that opens the second step,
 * LoginForgetPswNextActivity.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valmevik.util.DisplayUtil;

/**
 * 忘记密码界面
 */
public class LoginForgetPswActivity extends BaseDetailActivity {
	private Button btn_next;

	/**
	 * 进入忘记密码第一步
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.login_forget_psw_1);
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	private void initListener() {
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new second-step screen; nothing from this step is passed in
				// the intent.
				startActivity(new Intent(LoginForgetPswActivity.this,
						LoginForgetPswNextActivity.class));
			}
		});
	}

	private void initView() {
		tv_title.setText(R.string.forget_psw_txt);
		btn_next = (Button) findViewById(R.id.btn_nextstup_psw);
	}
}
