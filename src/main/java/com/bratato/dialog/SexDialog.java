/*
 * Offers a two-choice sex picker in a title-less dialog and reports each pick to a
 * SelectCompleteListener. Clicking a row moves the check drawable onto that row and clears the
 * other one. It also records the choice and calls the listener at once, and the dialog stays open.
 */
package com.bratato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valmevik.util.Utils;
import com.bratato.hengyang.activity.R;

public class SexDialog extends Dialog implements View.OnClickListener {
	private TextView tv_man;
	private TextView tv_woman;
	private View sex_dialog_view;

	/**
	 * Holds the last choice and starts as the female value before any click.
	 */
	String str_sex_choose = "女";

	private Context context;
	private SelectCompleteListener listener;
	private LayoutInflater inflater;

	/**
	 * The listener must not be null, since every click calls it without a check.
	 */
	public SexDialog(Context context, SelectCompleteListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		initDailog();
		initListener();
	}

	private void initDailog() {
		inflater = LayoutInflater.from(context);
	    sex_dialog_view  = inflater.inflate(R.layout.personal_info_sex_select_dialog, null);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(sex_dialog_view);

		tv_man = (TextView) sex_dialog_view.findViewById(R.id.tv_man);
		tv_woman = (TextView) sex_dialog_view.findViewById(R.id.tv_woman);
	}

	private void initListener() {
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Each tap calls the listener, even when the same row is tapped again.
		switch (v.getId()) {
		case R.id.tv_man: {
			tv_woman.setCompoundDrawables(null, null, null, null);
			tv_man.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(
					R.drawable.choose,context), null);
			str_sex_choose = "男";

			listener.selectCompelte(str_sex_choose);
		}
			break;
		case R.id.tv_woman: {

			tv_man.setCompoundDrawables(null, null, null, null);
			tv_woman.setCompoundDrawables(null, null, Utils.getDrawableBySourceId(
					R.drawable.choose, context), null);
			str_sex_choose = "女";

			listener.selectCompelte(str_sex_choose);

		}
			break;

		default:
			break;
		}
	}

	public interface SelectCompleteListener {
		public void selectCompelte(String sex);
	}
}
