/*
 * Writes info-level log lines, with a null message logged as "null".
 */
package com.valmevik.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}
