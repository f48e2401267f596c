/*
 * Declares before-change, change and after-edit hooks; the change hook also receives the
 * UPScanpanEditText.
 */
package com.unionpay.widget;

import android.text.Editable;

public interface SpacingTextWatcher {
    void onBeforeTextChanged(CharSequence charSequence, int i, int i2, int i3);

    void onTextChanged(UPScanpanEditText editText, CharSequence charSequence, int i, int i2, int i3);

    void onTextEdited(Editable editable);
}
