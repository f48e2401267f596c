/*
 * A radio button whose label can be given as a key. When the layout supplies attribute 0 of
 * StyleableIds.attrIdsE, that key is looked up through LocalStrings and replaces the text set by
 * RadioButton.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.unionpay.StyleableIds;
import com.unionpay.utils.LocalStrings;

public class UPRadioButton extends RadioButton
{
    public UPRadioButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (attrs != null)
        {
            TypedArray localTypedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.attrIdsE);
            String str = localTypedArray.getString(0);
            // An empty or missing key leaves the text the superclass read from the layout.
            if (!TextUtils.isEmpty(str))
                setText(LocalStrings.getString(str));
            // Recycled once the value has been read, because TypedArray instances are pooled
            // resources.
            localTypedArray.recycle();
        }
    }
}
