/*
 * A full-width share popup with friend, circle and copy icons and a cancel button, all handled by
 * onClick. Each tap is forwarded to the PopupWinOnClickService given to the constructor. Cancel
 * calls the service's dismiss and does not close the popup itself. The friend and circle icons are
 * disabled and greyed after one tap, so one popup sends each of those at most once. The
 * constructor stores the popup in GlobalApplication.win, and each new popup replaces the one
 * stored before.
 */
package com.bratato.hengyang.popupwin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.R;

/**
 * 分享弹出框
 *
 */
public class SelectSharePopupWin extends PopupWindow implements OnClickListener{
	private View mMenuView;
	private ImageView iv_share_friend;
	private ImageView iv_share_circle;
	private ImageView iv_share_copy;
	private Button btn_popupwindows_cancel;
	private PopupWinOnClickService mOnClickService;
	
	private Activity mContext;
	ProgressDialog waitingDialog;
	/**
	 * Makes a new indeterminate, non-cancellable progress dialog on each call and keeps only the
	 * latest one in waitingDialog.
	 */
	private void showDialog() {
		// 显示进度
		waitingDialog = new ProgressDialog(mContext);
		waitingDialog.setMessage("加载中...");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		waitingDialog.show();
	}

	public SelectSharePopupWin(Activity context,PopupWinOnClickService onClickService){
		super(context);
		this.mContext=context;
		this.mOnClickService=onClickService;
		LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.select_share_popupwindows, null);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lucency));
		this.setOutsideTouchable(true);
		
		iv_share_friend = (ImageView) mMenuView
				.findViewById(R.id.iv_share_friend);
		iv_share_circle = (ImageView) mMenuView
				.findViewById(R.id.iv_share_circle);
		iv_share_copy = (ImageView) mMenuView
				.findViewById(R.id.iv_share_copy);
		btn_popupwindows_cancel = (Button) mMenuView
				.findViewById(R.id.btn_popupwindows_cancel);
		
		iv_share_friend.setOnClickListener(this);
		iv_share_circle.setOnClickListener(this);
		iv_share_copy.setOnClickListener(this);
		btn_popupwindows_cancel.setOnClickListener(this);
			
		// Static reference, so code outside this class can reach the popup created last.
		GlobalApplication.win=this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_friend:
			// Disabling stops a second tap on this icon from reaching the service; nothing in this
			// class enables it again.
			iv_share_friend.setEnabled(false);
			iv_share_friend.setBackgroundColor(Color.rgb(200, 200, 200));
			mOnClickService.shareFriend();
			break;
		case R.id.iv_share_circle:
			iv_share_circle.setEnabled(false);
			iv_share_circle.setBackgroundColor(Color.rgb(200, 200, 200));
			mOnClickService.shareCircle();
			break;
		case R.id.iv_share_copy:
			// Copy is not disabled, so every tap calls the service again.
			mOnClickService.shareCopy();
			break;
		case R.id.btn_popupwindows_cancel:
			// The service decides how to close, for example by dismissing the instance kept in
			// GlobalApplication.win.
			mOnClickService.dismiss();
			break;
		default:
			break;
		}
	}

}
