/*
 * Shows a QR code dialog on the qr_dialog layout with a title, a QR image and a thumbnail. As in
 * TipDialog, the constructor inflates the layout and calls initDialog. initDialog fills the QR
 * image from GlobalApplication.MineQRBitmap and installs the root view through the superclass.
 * setQRPath and setThumbPath then load images from a path into those views and can be chained.
 */
package com.bratato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.ImageHelper;
import com.valmevik.util.StaLog;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.R;

public class QRDialog extends Dialog{
    protected  View rootView;
    protected  Context context;
    protected  TextView tv_title;
    protected  TextView tv_msg;
    protected  ImageView iv_qr;
    protected  ImageView iv_thumb;
   
	protected  String qrPath;
	protected  String thumbPath;
    
    
	public QRDialog(Context context) {
		this(context, R.layout.qr_dialog);
		
	}

	public QRDialog(Context context, int layoutResID) {
		super(context, R.style.empty_dialog);
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(layoutResID, null);
		initDialog();
		
	} 
	
	protected void initDialog() {
		// 设置自定义的布局
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
       
		iv_thumb = (ImageView) rootView.findViewById(R.id.iv_thumb);
		iv_qr = (ImageView) rootView.findViewById(R.id.iv_qr);
		// The shared bitmap shows at once, and a later setQRPath with a non-empty path replaces
		// it.
		iv_qr.setImageBitmap(GlobalApplication.MineQRBitmap);
		// This calls the Dialog version directly because this class's own setContentView overloads
		// do nothing.
		super.setContentView(rootView);
	}

	public QRDialog setTitle(String title) {
		tv_title.setText(title);
		return this;
	}
	
	/**
	 * 二维码图片
	 * @param qrPath
	 */
	public QRDialog setQRPath(String qrPath) {
		this.qrPath = qrPath;
		if(qrPath!=null&&!"".equals(qrPath)){
			ImageHelper.loadImg(qrPath, iv_qr, com.king.photo.R.drawable.loading_img);
		}
		
		return this;
	}
	
	/**
	 * 缩略图
	 * @param thumbPath
	 */
	public QRDialog setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
		// A null or empty path is stored but loads nothing, leaving the current image in place.
		if(thumbPath!=null&&!"".equals(thumbPath)){
			try{
				ImageHelper.loadImg(thumbPath, iv_thumb, com.king.photo.R.drawable.loading_img);
			}catch(Exception e){
				StaLog.i(e.getMessage());
			}

		}
		return this;
	}

	public QRDialog setMsg(String msg) {
		return this;
	}

 

	// 将对Dialog的方法置空，防止被调用
	@Override
	public void setContentView(int layoutResID) {

	}

	@Override
	public void setContentView(View view) {

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

}
