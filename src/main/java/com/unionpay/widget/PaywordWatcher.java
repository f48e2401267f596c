/*
 * Callback contract for UPEditTextPayword: text-change and edit-finished notifications carry the
 * source field, while the payword-input notification does not.
 */
package com.unionpay.widget;

import android.text.Editable;

public interface PaywordWatcher {
    void onTextChangedAt(UPEditTextPayword edit, CharSequence s, int start, int before, int count);
    void onTextEdited(UPEditTextPayword edit, Editable s);
    void onPaywordInput(CharSequence s, int start, int before, int count);
}
