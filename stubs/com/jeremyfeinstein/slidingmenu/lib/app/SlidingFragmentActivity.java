// Stand-in for the SlidingMenu library (not served): a FragmentActivity whose window content is
// a SlidingMenu. setContentView puts the view above, setBehindContentView puts the menu behind;
// the SlidingMenu is installed as the window content on the first of these calls (not in
// onCreate, so requestWindowFeature may still be called after super.onCreate).
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
        return slidingMenu;
    }

    private void install() {
        if (getSlidingMenu().getParent() == null) super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        getSlidingMenu().setContent(view);
        install();
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
        install();
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }
}
