/*
 * Activity detail screen whose main button opens a QR dialog for signing in, after super.onCreate
 * has set up the shared detail views. The dialog is built once with the cached thumbnail and user
 * name. Dismissing it calls updataJoinNumNSignStatue. Users who are not logged in go to
 * LoginActivity instead.
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.LogUtil;
import com.bratato.dialog.QRDialog;

public class ActSignInActivity extends ActBaseDetailActivity {

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setText(R.string.btn_sigin_in_txt);

		// Built once, so thumb_path and user_name are read from the cache at creation time; later
		// cache changes do not reach this dialog.
		dialog = new QRDialog(ActSignInActivity.this)
				.setThumbPath(
						CacheHelper
								.getFromCacheAsString("thumb_path"))
				.setTitle(
						CacheHelper
								.getFromCacheAsString("user_name"));

		// Runs on every dismissal, whatever way the dialog is closed.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtil.i("ActSignInActivity", "ActSignInActivity----onDismiss");
				updataJoinNumNSignStatue();
			}
		});

		act_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the cached value "1" counts as logged in; null or any other value opens the
				// login screen.
				if ("1".equals(CacheHelper
						.getFromCacheAsString("is_logined"))) {
					dialog.show();
				} else { // 未登录
					Intent intent = new Intent(ActSignInActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

	}

}
