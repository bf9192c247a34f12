/*
 * Keeps one shared FaceShell built around an Activity and a View, and uses that Activity to load
 * face data through FaceConversionUtil on background threads, recolour the bottom bar, or open
 * ChatActivity. The Activity is held in a static field, so the static start() relies on a
 * FaceShell having been constructed first.
 */
package com.example.facedemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.bratato.hengyang.activity.R;

public class FaceShell {

	private static int titleID;
	private static Activity activity;
	private static FaceShell mInstance = null;
	
	public View view;
	
	public FaceShell(Activity activity, View view) {
		FaceShell.activity = activity;
		this.view = view;
	}

	/**
	 * Only the first call creates the instance; later calls return it and ignore the arguments
	 * they pass.
	 */
	public static FaceShell getInstance(
			Activity activity, View view) {
		if (mInstance == null)
			synchronized (FaceShell.class) {
				if (mInstance == null) {
					mInstance = new FaceShell(activity, view);
				}
			}
		return mInstance;
	}
	
	public FaceShell addfce(){
    	new Thread(new Runnable() {
    		public void run() {
                 FaceConversionUtil.getInstace().getFileText(
                		 activity);
                 // Uses postInvalidate because this runs on the worker thread, not the UI thread.
                 view.postInvalidate();
    		}
    		}).start();
    	return this;
    }
	
	public void changeBackground(int color){
		activity.findViewById(R.id.rl_bottom).setBackgroundColor(Color.rgb(0, 122, 0));
		activity.findViewById(R.id.rl_bottom).setBackgroundColor(activity.getResources().getColor(color));
	}
	
	public static void start(){
		new Thread(new Runnable() {
    		public void run() {
                 FaceConversionUtil.getInstace().getFileText(
                		 activity);
    		}
    		}).start();
		Intent intent = new Intent(activity, ChatActivity.class);
		activity.startActivity(intent);
	}
	
}
