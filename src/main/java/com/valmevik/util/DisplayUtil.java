/*
 * Makes the activity's status bar translucent on Android 4.4 (KitKat) and later, and does nothing
 * on older versions.
 */
package com.valmevik.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 显示相关：沉浸式状态栏
 */
public class DisplayUtil {

	public static void initSystemBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
