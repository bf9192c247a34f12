/*
 * Lays out one list row as a content view filling the width, with a menu view placed just past its
 * right edge, and shifts both left together to reveal the menu. swipe sets the shift directly by
 * laying out the two children again. smoothOpenMenu and smoothCloseMenu each start one of two
 * Scrollers, and on every frame computeScroll picks the scroller by state and feeds its position
 * into swipe. The package-visible mMenuView, mDownX and state are left open to the list view that
 * drives the row.
 */
package com.bratato.draglistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * DragDelListView的一行：内容视图占满整行，菜单视图藏在右边，
 * 向左滑动时内容左移、菜单露出。滑动由DragDelListView驱动（mDownX、state、mMenuView、swipe等）。
 */
public class DragDelItem extends FrameLayout {

	// 菜单关闭
	static final int STATE_CLOSE = 0;
	// 菜单打开
	static final int STATE_OPEN = 1;

	private static final int ANIM_TIME = 350;

	private View mContentView;
	// 菜单视图，DragDelListView读取它的宽度
	View mMenuView;
	// 按下时的x坐标，由DragDelListView设置
	int mDownX;
	// 当前状态，1表示菜单打开
	int state = STATE_CLOSE;

	private final Scroller mOpenScroller;
	private final Scroller mCloseScroller;
	private int mBaseX;

	public DragDelItem(View contentView, View menuView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mOpenScroller = new Scroller(getContext());
		mCloseScroller = new Scroller(getContext());
		setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mContentView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mMenuView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 滑动dis像素（向左为正），范围在0到菜单宽度之间
	 */
	public void swipe(int dis) {
		// The shift is clamped so the content never moves right of its home position and never
		// uncovers more than the menu. Example: with a 120 px menu, 200 becomes 120 and -10
		// becomes 0.
		int menuWidth = mMenuView.getWidth();
		if (dis > menuWidth) {
			dis = menuWidth;
		}
		if (dis < 0) {
			dis = 0;
		}
		int w = mContentView.getWidth();
		// Children are moved by layout rather than scrolling, so the content's left edge is -dis;
		// the smooth open and close methods read that edge back as the current shift.
		mContentView.layout(-dis, mContentView.getTop(), w - dis, mContentView.getBottom());
		mMenuView.layout(w - dis, mMenuView.getTop(), w + menuWidth - dis, mMenuView.getBottom());
	}

	@Override
	public void computeScroll() {
		if (state == STATE_OPEN) {
			if (mOpenScroller.computeScrollOffset()) {
				swipe(mOpenScroller.getCurrX());
				postInvalidate();
			}
		} else {
			if (mCloseScroller.computeScrollOffset()) {
				// The close scroller runs from 0 to mBaseX, so mBaseX minus its position counts
				// the shift down from where the close began to 0.
				swipe(mBaseX - mCloseScroller.getCurrX());
				postInvalidate();
			}
		}
	}

	/**
	 * 平滑关闭菜单
	 */
	public void smoothCloseMenu() {
		state = STATE_CLOSE;
		mOpenScroller.forceFinished(true);
		// The current shift, for example 120 when a 120 px menu is fully open.
		mBaseX = -mContentView.getLeft();
		mCloseScroller.startScroll(0, 0, mBaseX, 0, ANIM_TIME);
		postInvalidate();
	}

	/**
	 * 平滑打开菜单
	 */
	public void smoothOpenMenu() {
		state = STATE_OPEN;
		mCloseScroller.forceFinished(true);
		int from = -mContentView.getLeft();
		// Scrolls from the current shift to the full menu width, so a partly open row only travels
		// the rest. Example: with a 120 px menu shifted by 50, the scroll runs from 50 to 120.
		mOpenScroller.startScroll(from, 0, mMenuView.getWidth() - from, 0, ANIM_TIME);
		postInvalidate();
	}

	/**
	 * 复用这一行前立即关闭菜单
	 */
	public void recycle() {
		mOpenScroller.forceFinished(true);
		mCloseScroller.forceFinished(true);
		state = STATE_CLOSE;
		// swipe(0) puts the content back in place at once, with no animation.
		swipe(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		// Under an unspecified width, as a list may give, the row takes the content's own measured
		// width.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		// 菜单的宽度按内容决定，高度和内容一样
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = getMeasuredWidth();
		int h = mContentView.getMeasuredHeight();
		// A new layout pass keeps the row fully open or fully closed according to state, so
		// relayout does not undo an opened menu.
		int dis = state == STATE_OPEN ? mMenuView.getMeasuredWidth() : 0;
		mContentView.layout(-dis, 0, w - dis, h);
		mMenuView.layout(w - dis, 0, w + mMenuView.getMeasuredWidth() - dis, h);
	}
}
