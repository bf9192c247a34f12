/*
 * Base dialog that inflates a layout and offers chainable title and message setters. The
 * constructor calls initDialog, which subclasses override to find extra views. Content can only be
 * installed there through super.setContentView, because the public setContentView overloads are
 * emptied.
 */
package com.bratato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.hengyang.activity.R;

public class TipDialog extends Dialog {

	protected TextView tv_title;
	protected TextView tv_msg;
	protected View rootView;
	protected Context context;
	public TipDialog(Context context) {
		this(context, R.layout.tip_dialog);
		
	}

	public TipDialog(Context context, int layoutResID) {
		super(context, R.style.empty_dialog);
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(layoutResID, null);
		// This call runs before any subclass constructor body or field initializer, so overrides
		// must not rely on subclass state.
		initDialog();
		
	}

	protected void initDialog() {
		// 设置自定义的布局
		tv_title = (TextView) rootView.findViewById(R.id.dialog_title);
		tv_msg = (TextView) rootView.findViewById(R.id.dialog_msg);
		super.setContentView(rootView);
	}

	public TipDialog setTitle(String title) {
		tv_title.setText(title);
		return this;
	}

	public TipDialog setMsg(String msg) {
		tv_msg.setText(msg);
		return this;
	}

	public TipDialog setTitleByRes(int resId) {
		// Resolves the string through the stored context and delegates, so it returns the same
		// this.
		return setTitle(context.getString(resId));
	}

	public TipDialog setMsgByRes(int resId) {
		return setMsg(context.getString(resId));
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
