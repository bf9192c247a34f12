/*
 * Builds a self-playing image carousel entirely in code: a FrameLayout holding a ViewPager with a
 * row of dots laid over it, added as this LinearLayout's one real child. Pages go into mListViews
 * through the overridden addView, which also wires each page's click callback, refreshes the
 * adapter and rebuilds the dots; the adapter reads that same list. startPlay posts playRunnable on
 * a main-thread handler, which advances the pager every sleepTime milliseconds and reposts itself
 * while playing is true. Detaching from the window drops the pending post, and reattaching posts
 * it again if playing is still set.
 */
package com.bratato.ab.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片滑动控件：内部是一个ViewPager和底部的圆点导航，全部用代码创建。
 * addView/addViews添加的每一页点击时回调AbOnItemClickListener.onClick(位置)；
 * removeAllViews只清空页面，不会移除内部的ViewPager。
 */
public class AbSlidingPlayView extends LinearLayout {

	private Context context;
	// 内部的ViewPager
	private ViewPager mViewPager;
	// 圆点导航
	private LinearLayout navLinearLayout;
	// 页面
	private final List<View> mListViews = new ArrayList<View>();
	private SlidingPagerAdapter mAdapter;
	private AbOnItemClickListener mOnItemClickListener;
	// 播放的类型：0 顺序循环播放，1 来回播放
	private int playType = 0;
	// 来回播放时当前的方向：true 向后
	private boolean playForward = true;
	// 播放间隔（毫秒）
	private int sleepTime = 5000;
	// 导航圆点的位置
	private int navGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	// 是否在自动播放
	private boolean playing = false;

	/**
	 * Bound to the main looper, so playRunnable runs on the UI thread that owns the pager and
	 * dots.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mListViews.size();
			if (count > 1) {
				int cur = mViewPager.getCurrentItem();
				int next;
				// Back-and-forth example with 3 pages: moving forward from page 2 (the last) flips
				// the direction, so next is 1; moving back from page 0 flips it again, so next is
				// 1.
				if (playType == 1) {
					// 来回播放
					if (playForward && cur >= count - 1) {
						playForward = false;
					} else if (!playForward && cur <= 0) {
						playForward = true;
					}
					next = playForward ? cur + 1 : cur - 1;
				} else {
					// 顺序播放，到最后一页回到第一页
					next = (cur + 1) % count;
				}
				// Only the loop-mode wrap from the last page to 0 gets false for smooth scrolling,
				// so the pager jumps straight back instead of visibly sliding across every page.
				mViewPager.setCurrentItem(next, next != 0 || playType == 1);
			}
			// The chain continues only while playing is set; stopPlay clears the flag and removes
			// the pending post.
			if (playing) {
				handler.postDelayed(this, sleepTime);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		initView(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initView(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		FrameLayout frame = new FrameLayout(context);
		mViewPager = new ViewPager(context);
		// The pager is created in code and has no id otherwise, and the framework saves and
		// restores a view's state by its id.
		mViewPager.setId(View.generateViewId());
		mAdapter = new SlidingPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		frame.addView(mViewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		navLinearLayout = new LinearLayout(context);
		navLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		navLinearLayout.setPadding(dp(5), dp(5), dp(5), dp(5));
		frame.addView(navLinearLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, navGravity));

		// super.addView is needed here because this class's addView is overridden to add pager
		// pages; index -1 appends the frame.
		super.addView(frame, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with both swipes and automatic page changes.
				makesurePosition();
			}
		});
	}

	/**
	 * 创建导航圆点
	 */
	private void creatIndex() {
		// The dots are rebuilt from scratch each time, so their count always matches mListViews
		// after an add or a clear.
		navLinearLayout.removeAllViews();
		int count = mListViews.size();
		// 只有一页时不显示圆点
		if (count <= 1) {
			return;
		}
		for (int i = 0; i < count; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			navLinearLayout.addView(dot, lp);
		}
		makesurePosition();
	}

	/**
	 * 当前页的圆点高亮
	 */
	private void makesurePosition() {
		int cur = mViewPager.getCurrentItem();
		for (int i = 0; i < navLinearLayout.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// 0x88888888 is a half-transparent grey used for the dots of pages not currently
			// shown.
			d.setColor(i == cur ? Color.WHITE : 0x88888888);
			navLinearLayout.getChildAt(i).setBackground(d);
		}
	}

	/**
	 * 添加一页
	 */
	@Override
	public void addView(View view) {
		// Captured before the add, so the first page reports 0, the second 1, and so on; the index
		// is fixed when the page is added.
		final int position = mListViews.size();
		mListViews.add(view);
		// This replaces any click listener the caller had already set on the page view.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position);
				}
			}
		});
		mAdapter.notifyDataSetChanged();
		creatIndex();
	}

	/**
	 * 添加多页
	 */
	public void addViews(List<View> views) {
		for (View v : views) {
			addView(v);
		}
	}

	/**
	 * 删除所有页面（内部的ViewPager保留）
	 */
	@Override
	public void removeAllViews() {
		// Only the page list is cleared; the frame holding the pager and dots stays as this
		// layout's child.
		mListViews.clear();
		mAdapter.notifyDataSetChanged();
		creatIndex();
	}

	/**
	 * 开始自动播放
	 */
	public void startPlay() {
		playing = true;
		// Removing first means a second startPlay call restarts the timer instead of running two
		// chains at once.
		handler.removeCallbacks(playRunnable);
		handler.postDelayed(playRunnable, sleepTime);
	}

	/**
	 * 停止自动播放
	 */
	public void stopPlay() {
		playing = false;
		handler.removeCallbacks(playRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the timer only if play was started and not stopped before the view left the
		// window.
		if (playing) {
			handler.removeCallbacks(playRunnable);
			handler.postDelayed(playRunnable, sleepTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口时暂停，回到窗口时继续
		handler.removeCallbacks(playRunnable);
	}

	/**
	 * 设置播放的类型：0 顺序循环播放，1 来回播放
	 */
	public void setPlayType(int playType) {
		// Any value other than 1 plays in loop mode.
		this.playType = playType;
	}

	/**
	 * 设置播放间隔（毫秒）
	 */
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * 设置导航圆点的位置，如Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM；只给水平方向时放在底部
	 */
	public void setPageLineHorizontalGravity(int gravity) {
		// Example: Gravity.RIGHT alone carries no vertical bits, so it becomes RIGHT | BOTTOM.
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.BOTTOM;
		}
		navGravity = gravity;
		// The cast holds because initView added navLinearLayout to the FrameLayout with
		// FrameLayout.LayoutParams.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) navLinearLayout.getLayoutParams();
		lp.gravity = navGravity;
		navLinearLayout.setLayoutParams(lp);
	}

	/**
	 * 设置页面的点击事件
	 */
	public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	private class SlidingPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View object is reused for its page, and a view can have only one parent, so
			// it is first detached from wherever it was before being added.
			View v = mListViews.get(position);
			ViewParent parent = v.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 页面变化后全部重建
			return POSITION_NONE;
		}
	}
}
