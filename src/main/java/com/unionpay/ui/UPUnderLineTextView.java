/*
 * A UPTextView whose constructor, after the parent has applied its text and style attributes, sets
 * the paint flags to the underline flag so the text draws underlined.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带下划线的TextView
 * 
 */
public class UPUnderLineTextView extends UPTextView {

    public UPUnderLineTextView(Context context) {
        this(context, null, 0);
    }

    public UPUnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPUnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
