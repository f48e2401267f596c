package com.unionpay.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.unionpay.utils.UPUtils;

/** Card number input: shows the number in groups of four and gives it back as digits only. */
public class UPItemPan extends UPItemTextInput {
    private InputListener formatter = new InputListener() {
        @Override
        public void onTextChanged(String text) {
            // Spaces are removed before regrouping. The equality check stops the loop that setText
            // would otherwise cause through this same listener.
            String formatted = UPUtils.cardFormat(text.replaceAll(" ", ""));
            if (!formatted.equals(text)) {
                editText.setText(formatted);
                editText.setSelection(formatted.length());
            }
        }
    };

    public UPItemPan(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null);
    }

    public UPItemPan(Context context, String label, String hint, String value) {
        this(context, null, label, hint, value);
    }

    public UPItemPan(Context context, AttributeSet attrs, String label, String hint, String value) {
        super(context, attrs, label, hint, value);
        // Only digits can be typed; the spaces come from the formatter alone.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addInputListener(formatter);
    }

    public final String getPan() {
        return editText.getTrimmedText().replaceAll(" ", "");
    }

    @Override
    public boolean isValid() {
        // Spaces are removed before the check. For example, "1234 5678 9012 3" gives 13 digits and
        // is valid, while 12 digits or 20 are not.
        return getPan().matches("\\d{13,19}");
    }

    @Override
    public Object getResultValue() {
        return getPan();
    }
}
