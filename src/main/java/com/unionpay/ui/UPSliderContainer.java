/*
 * Layout that hosts a UPSliderView, draws a shadow just left of that view's content, and
 * intercepts a fast leftward swipe to close it. The slider is looked up in onFinishInflate, so the
 * container must be inflated with a child whose id is view_slider before it draws with a shadow or
 * receives touches. A VelocityTracker is created on the first intercepted event and released on up
 * or cancel.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.unionpay.utils.ResourceUtils;

public class UPSliderContainer extends RelativeLayout
{
    private Drawable shadow;
    private UPSliderView sliderView;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int flingThreshold;

    public UPSliderContainer(Context context)
    {
        this(context, null, 0);
    }

    public UPSliderContainer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPSliderContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ViewConfiguration localViewConfiguration = ViewConfiguration.get(context);
        this.maxFlingVelocity = localViewConfiguration.getScaledMaximumFlingVelocity();
        float f = context.getResources().getDisplayMetrics().density;
        // A threshold of 500 dp per second converted to pixels; for example, a density of 2 gives
        // 1000 px/s.
        this.flingThreshold = ((int)(500.0F * f));
    }

    public final void setShadow(Drawable drawable)
    {
        this.shadow = drawable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (this.shadow != null)
        {
            // The shadow sits just left of where the slider's content starts. For example, a
            // scrollX of -300 with a shadow 20px wide gives horizontal bounds from 280 to 300.
            int i = -this.sliderView.getScrollX() - this.shadow.getIntrinsicWidth();
            int j = 0;
            int k = -this.sliderView.getScrollX();
            int m = getBottom();
            this.shadow.setBounds(i, j, k, m);
            this.shadow.draw(canvas);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.sliderView = ((UPSliderView)findViewById(ResourceUtils.getResourceId("view_slider", "")));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (this.velocityTracker == null)
            this.velocityTracker = VelocityTracker.obtain();
        this.velocityTracker.addMovement(event);
        switch (event.getAction())
        {
            // Actions 1 (UP) and 3 (CANCEL) recycle the tracker, so the next gesture starts with
            // fresh velocity data.
            case 1:
            case 3:
                if (this.velocityTracker != null)
                {
                    this.velocityTracker.clear();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            // Action 2 is MOVE; only moves made while the slider is at its maximum offset are
            // checked.
            case 2:
                // A fast leftward fling at the maximum offset closes the slider
                if (-this.sliderView.getMaxOffset() == this.sliderView.getScrollX())
                {
                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // velocity.
                    this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    if (this.velocityTracker.getXVelocity() <= -this.flingThreshold)
                    {
                        this.sliderView.close();
                        // Returning true takes the rest of the gesture away from the children.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
