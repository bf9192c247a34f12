/*
 * Activity detail screen whose button shows a QR dialog for signing out. A new dialog is built on
 * each tap from the current cache. Users who are not logged in go to LoginActivity.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valmevik.util.CacheHelper;
import com.bratato.dialog.QRDialog;

public class ActSignOutActivity extends ActBaseDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act_btn.setText(R.string.btn_sigin_out_txt);
		act_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("1".equals(CacheHelper
						.getFromCacheAsString("is_logined"))) {
					// Set before the dialog opens, on every tap by a logged-in user, whether or
					// not sign-out completes.
					application.isPersonInfoChanged=true;
					new QRDialog(ActSignOutActivity.this)
							.setThumbPath(
									CacheHelper
											.getFromCacheAsString("thumb_path"))
							.setTitle(
									CacheHelper
											.getFromCacheAsString("user_name"))
							.show();
				} else { // 未登录
					Intent intent = new Intent(ActSignOutActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

}
