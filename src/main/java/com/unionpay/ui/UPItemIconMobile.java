/*
 * Builds a mobile-number item whose edit text is a UPIconEditText, supplied by overriding
 * createEditText. setIconClickListener forwards icon clicks to that edit text, and reset calls its
 * setIconResource.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UPItemIconMobile extends UPItemMobile {

    private UPIconEditText iconEditText;
    public UPItemIconMobile(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null);
    }

    public UPItemIconMobile(Context context, String label, String value, String hint) {
        this(context, null, label, value, hint);
    }

    public UPItemIconMobile(Context context, AttributeSet attrs, String label, String value, String hint) {
        super(context, attrs, label, value, hint);
    }

    @Override
    protected final UPEditText createEditText(Context context) {
        iconEditText = new UPIconEditText(context);
        return iconEditText;
    }

    /**
     * Relies on createEditText having assigned iconEditText.
     */
    public final void setIconClickListener(View.OnClickListener listener) {
        iconEditText.addIconClickListener(listener);
    }

    public final void reset() {
        iconEditText.setIconResource();
    }
}
