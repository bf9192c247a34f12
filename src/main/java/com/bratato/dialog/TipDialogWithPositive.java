/*
 * A confirmation dialog whose negative button is hidden after the parent setup, leaving one
 * button.
 */
package com.bratato.dialog;

import android.content.Context;

public class TipDialogWithPositive extends AlertDialogRewrite {

	public TipDialogWithPositive(Context context) {
		super(context);
	}

	@Override
	public void initDialog() {
		super.initDialog();
		removeNegative();
	}

}
