/*
 * Second step of password recovery; it only shows its layout and sets the shared forget-password
 * title, with no listeners or input handling.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;

import com.valmevik.util.DisplayUtil;

/**
 * 忘记密码第二步
 */
public class LoginForgetPswNextActivity extends BaseDetailActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.login_forget_psw_2);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tv_title.setText(R.string.forget_psw_txt);
	}
}
