/*
 * Asks the user to confirm a phone call on the alert_dialog layout. The two-argument constructor
 * writes the number into the message, and the positive button starts an ACTION_CALL intent to it
 * before dismissing. The base constructor runs initDialog first, which finds the buttons and wires
 * both listeners. Those listeners read context and phoneNum only when clicked, after this
 * constructor has assigned them.
 */
package com.bratato.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bratato.hengyang.activity.R;

public class PhoneDialog extends TipDialog {

	private TextView positiveButton;

	private TextView negativeButton;
	
	private TextView dialog_msg;
	
	/**
	 * Hides TipDialog.context. Both constructors set it; only the two-argument one sets phoneNum.
	 */
	private Context context;
	
	private String phoneNum ;

	public PhoneDialog(Context context) {
		super(context,R.layout.alert_dialog);
		this.context = context;
	}
	
	public PhoneDialog(Context context,String phoneNum) {
		super(context,R.layout.alert_dialog);
		this.context = context;
		this.phoneNum = phoneNum;
		
		// This finds the same dialog_msg view the base class keeps as tv_msg, so a later setMsg
		// call replaces this text.
		dialog_msg =   (TextView) rootView.findViewById(R.id.dialog_msg);
		
		dialog_msg.setText("确认呼叫 "+phoneNum +" ?");
		
		
	}

	@Override
	public void initDialog() {
		super.initDialog();
		positiveButton = (TextView) rootView.findViewById(R.id.surce);
		negativeButton = (TextView) rootView.findViewById(R.id.cancle);

		// This runs during the TipDialog constructor, so the button lookups must come before these
		// setter calls, which would otherwise hit null fields.
		setOnPositiveListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//直接拨号    需加上 <uses-permission android:name="android.permission.CALL_PHONE"></uses-permission>
			    Intent intent =new Intent("android.intent.action.CALL",Uri.parse("tel:"+phoneNum));
			    context.startActivity(intent);
			    
				dismiss();

			}
		});

		setOnNegativeListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	@Override
	public PhoneDialog setTitle(String title) {
		return (PhoneDialog) super.setTitle(title);
	}

	@Override
	public PhoneDialog setMsg(String msg) {
		return (PhoneDialog) super.setMsg(msg);
	}

	@Override
	public PhoneDialog setTitleByRes(int resId) {
		return (PhoneDialog) super.setTitleByRes(resId);
	}

	@Override
	public PhoneDialog setMsgByRes(int resId) {
		return (PhoneDialog) super.setMsgByRes(resId);
	}

	public PhoneDialog setPositiveTxt(String text) {
		positiveButton.setText(text);
		return this;
	}

	public PhoneDialog setNgativeTxt(String text) {
		negativeButton.setText(text);
		return this;
	}

	public PhoneDialog setOnPositiveListener(
			android.view.View.OnClickListener listener) {
		// Replacing this listener drops the built-in call action as well as the dismiss.
		positiveButton.setOnClickListener(listener);

		return this;
	}

	public PhoneDialog setOnNegativeListener(
			android.view.View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
		return this;
	}

	public void removePositive() {
		positiveButton.setVisibility(View.GONE);
	}

	public void removeNegative() {
		negativeButton.setVisibility(View.GONE);
	}

}
