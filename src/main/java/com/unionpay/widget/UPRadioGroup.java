/*
 * A plain RadioGroup subclass that only forwards its XML constructor arguments.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class UPRadioGroup extends RadioGroup
{
    public UPRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
