/*
 * ScrollView with over-scroll turned off (mode 2, OVER_SCROLL_NEVER). The one-argument constructor
 * delegates to the two-argument one, so every constructor ends with over-scroll disabled.
 */
package com.unionpay.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class UPScrollView extends ScrollView
{
    public UPScrollView(Context context)
    {
        this(context, null);
    }

    public UPScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ViewCompat.setOverScrollMode(this, 2);
    }

    public UPScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ViewCompat.setOverScrollMode(this, 2);
    }
}
