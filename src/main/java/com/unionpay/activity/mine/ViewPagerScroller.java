/*
 * Slows ViewPager page changes by replacing the pager's private mScroller with itself through
 * reflection. Every startScroll then uses its own duration: 2000 ms, or 1000 ms after
 * setFastDuration.
 */
package com.unionpay.activity.mine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public final class ViewPagerScroller extends Scroller {

    private int duration;
    final UPActivityAccount owner;

    public ViewPagerScroller(UPActivityAccount upactivityaccount, Context context) {
        super(context);
        duration = 2000;
        owner = upactivityaccount;
    }

    public final void setFastDuration() {
        duration = 1000;
    }

    // Replaces the pager's private scroller so page changes use this duration
    public final void attachTo(ViewPager viewpager) {
        try {
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // If the field cannot be found or set, the error is only logged and the pager keeps
            // its default scroller.
            field.set(viewpager, this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void startScroll(int i, int j, int k, int l) {
        super.startScroll(i, j, k, l, duration);
    }

    @Override
    public final void startScroll(int i, int j, int k, int l, int i1) {
        // The caller's duration is ignored, so every scroll uses this scroller's own timing.
        super.startScroll(i, j, k, l, duration);
    }
}
