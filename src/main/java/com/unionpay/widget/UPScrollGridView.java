/*
 * A GridView that measures to the full height of all its rows rather than a bounded scrolling
 * window.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class UPScrollGridView extends GridView {

    public UPScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UPScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MEASURED_SIZE_MASK is the largest size a spec can carry, and AT_MOST lets GridView sum
        // its rows up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
