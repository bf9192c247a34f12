/*
 * Static app-wide flags for monitoring, log start time and debugging.
 */
package com.bratato.ab.view;

public class AbAppData {
	
	//开启性能监控
	public static boolean mMonitorOpened = false;
	//开始记录时间
	public static long startLogTimeInMillis;
	public static boolean DEBUG;
	
}
