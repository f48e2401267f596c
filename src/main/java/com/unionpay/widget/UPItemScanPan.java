package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card number field of the add-card screens: the spaced number input with its scan button,
 * telling whether the number is complete (13 digits or more) and well formed (13 to 19 digits
 * passing the Luhn check).
 */
public class UPItemScanPan extends UPScanpanItemTextInput {

    public UPItemScanPan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number as shown, with its spaces. */
    public final String getFormattedPan() {
        return editText.getText().toString();
    }

    /** The digits of the number. */
    public final String getCardNumber() {
        return getFormattedPan().replaceAll("\\D", "");
    }

    public final boolean isPanIncomplete() {
        return getCardNumber().length() < 13;
    }

    public final boolean isPanValid() {
        String pan = getCardNumber();
        if (pan.length() < 13 || pan.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = pan.length() - 1, n = 0; i >= 0; i--, n++) {
            int digit = pan.charAt(i) - '0';
            digit = n % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public final void setScanClickListener(View.OnClickListener listener) {
        editText.setScanClickListener(listener);
    }
}
