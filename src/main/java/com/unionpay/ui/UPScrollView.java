package com.unionpay.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class UPScrollView extends ScrollView
{
    public UPScrollView(Context paramContext)
    {
        this(paramContext, null);
    }

    public UPScrollView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        ViewCompat.setOverScrollMode(this, 2);
    }

    public UPScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        ViewCompat.setOverScrollMode(this, 2);
    }
}
