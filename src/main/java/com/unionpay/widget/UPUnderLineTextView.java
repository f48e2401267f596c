/*
 * A UPTextView that draws its text underlined.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class UPUnderLineTextView extends UPTextView {
    public UPUnderLineTextView(Context context, AttributeSet atts) {
        this(context, atts, 0);
    }

    public UPUnderLineTextView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        // setFlags replaces the paint's whole flag set, so UNDERLINE_TEXT_FLAG becomes its only
        // flag.
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
