/*
 * Callback that hands a raw touch MotionEvent to the listener.
 */
package com.bratato.ab.view;

import android.view.MotionEvent;

public interface AbOnTouchListener {
	void onTouch(MotionEvent ev);
}
