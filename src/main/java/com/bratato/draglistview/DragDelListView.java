/*
 * Lets a horizontal drag slide a row sideways to reveal its menu, then settles it open or closed
 * when the finger lifts. ACTION_DOWN picks the touched DragDelItem, ACTION_MOVE feeds it a swipe
 * offset, and ACTION_UP snaps it. oldPosition, oldView and closed remember the last row touched
 * and whether its menu was left open, so touching another row first closes that menu instead of
 * swiping.
 */
package com.bratato.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;


public class DragDelListView extends ListView {

	private float mDownX;
	private float mDownY;
	private Context context;
	private DragDelItem mTouchView;
	private int mTouchPosition;
	private DragDelItem oldView;
	private boolean moveable = false;
	private boolean closed = true;
	private int oldPosition = -1;

	public DragDelListView(Context context) {
		super(context);
		init(context);
	}

	public DragDelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragDelListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			mTouchView = (DragDelItem) getChildAt(mTouchPosition
					- getFirstVisiblePosition());
			if (mTouchView == null) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				break;
			}
			mDownX = ev.getX();
			mDownY = ev.getY();
			// A different row touched while a menu is open disables swiping for this gesture and
			// only closes the old menu.
			if (oldPosition != mTouchPosition && !closed) {
				moveable = false;
				if (oldView != null) {
					oldView.smoothCloseMenu();
				}
			} else {
				moveable = true;
				mTouchView.mDownX = (int) mDownX;
			}
			oldPosition = mTouchPosition;
			oldView = mTouchView;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			moveable = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dis_x = Math.abs(mDownX - ev.getX());
			float dis_y = Math.abs(mDownY - ev.getY());
			// Example: at density 2, dp2px(2) is 4, so with a vertical move of 10px the finger
			// must move at least 40px sideways to count as a swipe.
			if (dis_x < dis_y * dp2px(2)) {
				break;
			}

			if (moveable) {
				if (mTouchView != null) {
					// Positive when the finger moves left; an already open row adds its menu width
					// so the drag continues from the open offset, e.g. menu 200, finger right 50
					// gives 150.
					int dis = (int) (mTouchView.mDownX - ev.getX());
					if (mTouchView.state == DragDelItem.STATE_OPEN) {
						dis += mTouchView.mMenuView.getWidth();
					}
					mTouchView.swipe(dis);
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moveable) {
				if (mTouchView != null) {
					// Opens only if dragged left past half the menu width, e.g. 120px against a
					// 200px menu.
					if ((mTouchView.mDownX - ev.getX()) > (mTouchView.mMenuView
							.getWidth() / 2)) {
						mTouchView.smoothOpenMenu();
						closed = false;

					} else {
						mTouchView.smoothCloseMenu();
						closed = true;
					}
				}
			}
			break;
		}
		// Always forwards the possibly rewritten event, and returns true to keep receiving the
		// rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

}
