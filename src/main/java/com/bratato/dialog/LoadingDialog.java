/*
 * Builds a loading dialog, without showing it, sized to a share of the screen width and captioned
 * with a message.
 */
package com.bratato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.hengyang.activity.R;

public class LoadingDialog {

	public static Dialog creatRequestDialog(Context mContext, String mes) {

		Dialog customProgressDialog = new Dialog(mContext, R.style.empty_dialog);
		customProgressDialog.setContentView(R.layout.loading);

		final WindowManager.LayoutParams lp = customProgressDialog
				.getWindow().getAttributes();
		// Width is 60 percent of the screen width, truncated: a 1080-pixel screen gives 648.
		lp.width = (int) (0.6 * Utils.getScreenWidth(mContext));

		TextView tv_Load = (TextView) customProgressDialog
				.findViewById(R.id.tvLoad);

		// A null or empty message falls back to an ellipsis.
		if (mes != null && mes.length() != 0) {
			tv_Load.setText(mes);
		} else {
			tv_Load.setText("...");
		}

		return customProgressDialog;
	}
}
