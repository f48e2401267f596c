/*
 * ListView that turns off over-scroll and can cap its own height. setFixedHeight stores a pixel
 * value that onMeasure turns into an AT_MOST height spec. Only the three-argument constructor also
 * clears the cache colour hint and sets a transparent selector.
 */
package com.unionpay.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.unionpay.utils.ResourceUtils;

public class UPListView extends ListView
{
    /**
     * -1 means no cap, so onMeasure passes the parent's height spec through unchanged.
     */
    private int fixedHeight = -1;

    public UPListView(Context context)
    {
        this(context, null);
    }

    public UPListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Mode 2 is OVER_SCROLL_NEVER.
        ViewCompat.setOverScrollMode(this, 2);
    }

    public UPListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setCacheColorHint(0);
        setSelector(ResourceUtils.getResourceId("transparent", "color"));
        ViewCompat.setOverScrollMode(this, 2);
    }

    public final void addBottomSpacer()
    {
        View localView = new View(getContext());
        // A full-width, one-pixel-tall empty footer.
        localView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
        addFooterView(localView);
    }

    public final void setFixedHeight(int height)
    {
        this.fixedHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A fixed height caps the list at that size (AT_MOST)
        if (-1 != this.fixedHeight)
        {
            // -2147483648 is MeasureSpec.AT_MOST. For example, a fixed height of 300 lets the list
            // measure up to 300px, and shorter content can still measure smaller.
            int h = View.MeasureSpec.makeMeasureSpec(this.fixedHeight, -2147483648);
            super.onMeasure(widthMeasureSpec, h);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
