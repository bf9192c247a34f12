/*
 * A full-width popup offering album, camera and cancel buttons for adding pictures. The
 * constructor writes static settings in BitmapAndGlobalUtils before building the view. The album
 * and camera buttons only open their screens while BitmapAndGlobalUtils.totalSelectImgs holds
 * fewer than three images; otherwise they show a toast. The camera photo comes back to the host
 * activity's onActivityResult with request code 1.
 */
package com.bratato.hengyang.popupwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bratato.hengyang.activity.R;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.BitmapAndGlobalUtils;

public class SelectPicsPopupWin extends PopupWindow implements
		OnClickListener {

	private Button btn_popupwindows_camera;
	private Button btn_popupwindows_cancel;
	private Button btn_popupwindows_Photo;
	private View mMenuView;
	private Intent intent_select_pics;
	private Activity activity;

	public SelectPicsPopupWin(Activity activity) {
		this.activity = activity;
		// Static state, so this folder name stays in effect for every later user of
		// BitmapAndGlobalUtils.
		BitmapAndGlobalUtils.takePhotoFolder = "volunteer";
		BitmapAndGlobalUtils.initUpLoadImg(activity.getClass().getName(),activity, 0,R.color.green_3);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_pics_popupwindows, null);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lucency));
		this.setOutsideTouchable(true);
		initView();
		initListener();

	}
	
	/**
	 * Declared here but not assigned anywhere in this class.
	 */
	private LinearLayout ll_take_photo;
	private LinearLayout ll_album;
	private LinearLayout ll_popupwin_cancel;

	/**
	 * The ids must exist in select_pics_popupwindows, or initListener fails on a null button.
	 */
	private void initView() {

		btn_popupwindows_camera = (Button) mMenuView
				.findViewById(R.id.btn_popupwindows_camera);
		btn_popupwindows_cancel = (Button) mMenuView
				.findViewById(R.id.btn_popupwindows_cancel);
		btn_popupwindows_Photo = (Button) mMenuView
				.findViewById(R.id.btn_popupwindows_Photo);
	}

	private void initListener() {

		btn_popupwindows_camera.setOnClickListener(this);
		btn_popupwindows_cancel.setOnClickListener(this);

		btn_popupwindows_Photo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_popupwindows_Photo:
			// The limit is shared with the rest of the app; with 2 images selected the album
			// opens, and with 3 it shows the toast.
			if(BitmapAndGlobalUtils.totalSelectImgs.size()<3){
				intent_select_pics = new Intent(activity, AlbumActivity.class);
				activity.startActivity(intent_select_pics);
			}else{
				Toast.makeText(activity, "超出可选张数", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_popupwindows_camera:
			if(BitmapAndGlobalUtils.totalSelectImgs.size()<3){
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Started from the activity, so the activity, not this popup, receives the result
				// under request code 1.
				activity.startActivityForResult(intent, 1);
			}else{
				Toast.makeText(activity, "超出可选张数", Toast.LENGTH_SHORT).show();
			}
			break;
		// Only this button calls dismiss in this class; the album and camera taps leave the popup
		// open.
		case R.id.btn_popupwindows_cancel:
			Log.i("SelectPicsPopupWin", "SelectPicsPopupWin-cancle-");
			dismiss();
			break;
		default:
			break;
		}
	}
}
