// Stand-in for the SlidingMenu library (not served): a small working replacement. A FrameLayout
// holding a "behind" menu container under an "above" content container. While the menu shows,
// the menu is visible and the content is moved aside so that behindOffset pixels of it stay
// visible; while the content shows, the menu is INVISIBLE. toggle/showMenu/showContent switch
// at once (no animation). Touch: with TOUCHMODE_FULLSCREEN a horizontal swipe on the content
// opens the menu (TOUCHMODE_MARGIN: only from the edge, TOUCHMODE_NONE: never); while the menu
// shows, a swipe back or a tap on the visible strip of content closes it. Shadow, fade and
// behind-scroll settings are accepted and have no visible effect.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private boolean menuShowing;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply();
    }

    /** Puts this menu around the activity's current content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        if (view.getLayoutParams() != null) above.addView(view, view.getLayoutParams());
        else above.addView(view);
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        if (view.getLayoutParams() != null) behind.addView(view, view.getLayoutParams());
        else behind.addView(view);
    }

    public void setMode(int mode) {
        this.mode = mode;
        apply();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** The width of content left visible while the menu shows. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        apply();
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(Drawable drawable) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void toggle() {
        if (menuShowing) showContent();
        else showMenu();
    }

    public void showMenu() {
        menuShowing = true;
        apply();
    }

    public void showContent() {
        menuShowing = false;
        apply();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private int width() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int menuWidth() {
        return Math.max(0, width() - behindOffset);
    }

    private void apply() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        lp.leftMargin = mode == RIGHT ? behindOffset : 0;
        lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
        behind.setLayoutParams(lp);
        behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        above.setTranslationX(menuShowing ? (mode == RIGHT ? -menuWidth() : menuWidth()) : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    private boolean onVisibleContent(float x) {
        return mode == RIGHT ? x < width() - menuWidth() : x >= menuWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP
                && menuShowing && onVisibleContent(ev.getX())) {
            showContent();
        }
        return true;
    }

    /** True when the gesture belongs to the menu rather than to the content's views. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return menuShowing && onVisibleContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(dy)) return false;
                boolean opening = mode == RIGHT ? dx < 0 : dx > 0;
                if (menuShowing && !opening) {
                    showContent();
                    return true;
                }
                if (!menuShowing && opening && mayOpenFrom(downX)) {
                    showMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean mayOpenFrom(float x) {
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) return true;
        if (touchModeAbove != TOUCHMODE_MARGIN) return false;
        int margin = (int) (48 * getResources().getDisplayMetrics().density);
        return mode == RIGHT ? x > width() - margin : x < margin;
    }
}
