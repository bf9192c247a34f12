/*
 * Prints tagged lines to stdout and shows short toasts through a static context the constructor
 * must set first.
 */
package com.valmevik.util;

import android.content.Context;
import android.widget.Toast;

public class StaLog {

	static Context mcontext;

	public StaLog(Context mcontext) {
		StaLog.mcontext = mcontext;
	}

	public static void i(String s) {
		System.out.println(s+"--StaLog");
	}

	public static void toast(String s) {
		Toast.makeText(mcontext, s, Toast.LENGTH_SHORT).show();
	}

}
