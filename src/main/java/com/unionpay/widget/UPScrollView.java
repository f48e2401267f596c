/*
 * A ScrollView without scroll bars or overscroll that calls an ActionCallback whenever a scroll
 * leaves the view within bottomOffset pixels of its content's bottom.
 */
package com.unionpay.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class UPScrollView extends ScrollView {

    private ActionCallback scrollListener = null;
    private View contentView;
    private int bottomOffset = 0;

    public UPScrollView(Context context) {
        this(context, null);
    }

    public UPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public UPScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollView();
    }

    private void initScrollView() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);
    }

    public final void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public final void setScrollListener(ActionCallback listener) {
        scrollListener = listener;
        // The first child is captured only here and only while contentView is null, so setting the
        // listener before the child is added leaves the bottom check inactive until the listener
        // is set again.
        if (scrollListener != null && contentView == null)
            contentView = getChildAt(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every scroll change inside the zone, not just once; for example, with 2000 px
        // of content, an offset of 100 and an 800 px view, it fires from scrollY 1100 onward.
        if (contentView != null && contentView.getMeasuredHeight() - bottomOffset <= getScrollY() + getHeight()) {
            if (scrollListener != null) {
                scrollListener.onAction();
            }
        } else if (getScrollY() == 0 && scrollListener != null) {
            // reaching the top notifies nothing
        }
    }
}
