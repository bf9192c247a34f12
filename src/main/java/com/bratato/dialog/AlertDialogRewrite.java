/*
 * Builds a two-button confirmation dialog on the alert_dialog layout, reusing TipDialog's title
 * and message handling. The base constructor calls initDialog, which finds both buttons and gives
 * each a listener that only dismisses. Callers then chain setters to change button texts, replace
 * listeners or hide a button.
 */
package com.bratato.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratato.hengyang.activity.R;

public class AlertDialogRewrite extends TipDialog {

	private TextView positiveButton;

	private TextView negativeButton;

	public AlertDialogRewrite(Context context) {
		super(context,R.layout.alert_dialog);
	}

	@Override
	public void initDialog() {
		super.initDialog();
		positiveButton = (TextView) rootView.findViewById(R.id.surce);
		negativeButton = (TextView) rootView.findViewById(R.id.cancle);

		// This runs inside the TipDialog constructor, before this class's constructor body, so the
		// button lookups above must come first. These defaults stay until a caller passes its own
		// listener.
		setOnPositiveListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
	public AlertDialogRewrite setTitle(String title) {
		// The cast holds because the base setter returns this.
		return (AlertDialogRewrite) super.setTitle(title);
	}

	@Override
	public AlertDialogRewrite setMsg(String msg) {
		return (AlertDialogRewrite) super.setMsg(msg);
	}

	@Override
	public AlertDialogRewrite setTitleByRes(int resId) {
		return (AlertDialogRewrite) super.setTitleByRes(resId);
	}

	@Override
	public AlertDialogRewrite setMsgByRes(int resId) {
		return (AlertDialogRewrite) super.setMsgByRes(resId);
	}

	public AlertDialogRewrite setPositiveTxt(String text) {
		positiveButton.setText(text);
		return this;
	}

	public AlertDialogRewrite setNgativeTxt(String text) {
		negativeButton.setText(text);
		return this;
	}

	public AlertDialogRewrite setOnPositiveListener(
			android.view.View.OnClickListener listener) {
		// This replaces the default dismiss listener, so a caller's listener must call dismiss
		// itself if the dialog should close.
		positiveButton.setOnClickListener(listener);

		return this;
	}

	public AlertDialogRewrite setOnNegativeListener(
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
