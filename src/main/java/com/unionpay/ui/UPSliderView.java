/*
 * Keeps a LinearLayout's horizontal scroll between -maxOffset (open) and 0 (closed) and slides
 * between the two ends. open and close start a 300 ms Scroller run. computeScroll then feeds each
 * step into scrollTo, which clamps the value, reports it to the listener and schedules the next
 * frame. The Back key and a tap whose down and up points lie within the touch slop both close the
 * view; open and close do nothing unless slidable is set.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

// UPSliderView 是可滑动展开和关闭内容的控件
public class UPSliderView extends LinearLayout {
    private SliderListener listener;
    private int maxOffset;
    private Scroller scroller;
    private boolean slidable;
    private float touchSlop;
    private float downX;
    private float downY;

    public final int getMaxOffset() {
        return maxOffset;
    }

    public final boolean isPartlyOpen() {
        int curX = getScrollX();
        return 0 != curX && -maxOffset != curX;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        if (scrollX != destX) {
            // A run still in progress is stopped first, so the new run starts from the current
            // scroll position.
            if (!scroller.isFinished()) scroller.abortAnimation();
            scroller.startScroll(scrollX, 0, delta, 0, 300);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while a run is active. Each frame moves to the current x and
        // posts another invalidate, which brings the next computeScroll call.
        if (this.scroller.computeScrollOffset()) {
            int x = this.scroller.getCurrX();
            scrollTo(x, 0);
            postInvalidate();
        }
    }

    public final void open() {
        if (slidable) smoothScrollTo(-maxOffset);
    }

    public final void close() {
        if (slidable) smoothScrollTo(0);
    }

    public final void setListener(SliderListener listener) {
        this.listener = listener;
    }

    public final void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public final void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps x to [-maxOffset, 0]. With maxOffset 200, x -250 becomes -200 and x 30 becomes 0,
        // so the listener only sees values in range.
        if (x <= -maxOffset) x = -maxOffset;
        else if (x >= 0) x = 0;

        super.scrollTo(x, y);
        if (this.listener != null) this.listener.onScroll(x);
        postInvalidate();
    }

    public UPSliderView(Context context) {
        this(context, null);
    }

    public UPSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        ViewConfiguration conf = ViewConfiguration.get(context);
        this.touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.listener = null;

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Back. It is consumed only when the view is not closed and is slidable;
        // otherwise false is returned without calling super.
        if ((4 == keyCode) && (0 != getScrollX()) && slidable) {
            close();
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A move beyond the slop on either axis counts as a drag and leaves the switch
                // without closing, so only a tap reaches close.
                if ((Math.abs(this.downX - x) > this.touchSlop)
                        || (Math.abs(this.downY - y) > this.touchSlop))
                    break;
                close();
        }

        // When the view is fully open, touches whose x exceeds maxOffset are consumed here and
        // never reach super. For example, with maxOffset 200 a touch at x 250 is consumed.
        if ((-maxOffset == getScrollX()) && (x > maxOffset)) return true;

        return super.onTouchEvent(event);
    }
}
