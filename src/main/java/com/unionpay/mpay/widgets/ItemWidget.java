package com.unionpay.mpay.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of an order's summary on a pay plug-in page: a label and, on its right, the value.
 */
public final class ItemWidget extends LinearLayout {

    public ItemWidget(Context context, String label, String value) {
        super(context);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        // Width 0 with weight 1 lets the label take all the space the value leaves, which puts the
        // value at the right edge.
        addView(labelView, new LayoutParams(0, -2, 1.0f));
        TextView valueView = new TextView(context);
        valueView.setText(value);
        // The value keeps its own width.
        addView(valueView, new LayoutParams(-2, -2));
    }
}
