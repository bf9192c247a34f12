/*
 * An EditText subclass that adds no behaviour of its own; each constructor passes its arguments to
 * the matching EditText constructor and keeps the Context it was given.
 */
package com.example.facedemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPreIme extends EditText {
	
	private Context context;
	
	public EditTextPreIme(Context context) {
		super(context);
		this.context = context;
	}

	public EditTextPreIme(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

}
