/*
 * Makes a numeric input item for mobile numbers. The entered text is trimmed and its spaces
 * removed; the result must be non-empty and accepted by UPUtils.verifyMobile, and the same string
 * is what getResultValue returns.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.unionpay.utils.UPUtils;

public class UPItemMobile extends UPItemTextInput {

    public UPItemMobile(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null);
    }

    public UPItemMobile(Context context, String label, String value, String hint) {
        this(context, null, label, value, hint);
    }

    public UPItemMobile(Context context, AttributeSet attrs, String label, String value, String hint) {
        super(context, attrs, label, value, hint);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{

        });
        editText.addInputListener(textWatcher);
    }

    @Override
    public final boolean isValid() {
        return !editText.isEmpty() && UPUtils.verifyMobile(getMobileNumber());
    }

    @Override
    public final void setBackgroundAndClearPadding(int resId) {
        // Setting the background is followed by zeroing this item's padding.
        setBackgroundResource(resId);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public final Object getResultValue() {
        return getMobileNumber();
    }

    /**
     * Example: " 138 0013 8000 " becomes "13800138000".
     */
    public final String getMobileNumber() {
        return editText.getTrimmedText().replaceAll(" ", "");
    }

    /**
     * Field initializers run after super() returns and before the constructor body continues, so
     * this is set when the constructor adds it as an input listener.
     */
    private InputListener textWatcher = new MobileTextWatcher(this);
}
