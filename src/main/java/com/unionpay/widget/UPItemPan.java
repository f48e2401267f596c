package com.unionpay.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Bank card number field: digits only, shown in groups of four.
 */
public class UPItemPan extends UPItemTextInput {

    public UPItemPan(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null);
    }

    public UPItemPan(Context context, String label, String hint, String fieldName) {
        this(context, null, label, hint, fieldName);
    }

    public UPItemPan(Context context, AttributeSet attrs, String label, String hint, String fieldName) {
        super(context, attrs, label, hint, fieldName);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextWatcher(EditTextFormatters.getCardFormatter());
    }

    /** The card number without its spaces. */
    public final String getPan() {
        return getInputText().replaceAll(" ", "");
    }

    @Override
    public boolean isValid() {
        return getPan().matches("\\d{13,19}");
    }

    @Override
    public Object getValue() {
        return getPan();
    }
}
