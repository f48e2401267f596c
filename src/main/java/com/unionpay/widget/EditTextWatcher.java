/*
 * A three-stage text-change callback for UPEditText. Each method receives the source edit first,
 * followed by text-change arguments shaped like those of Android's TextWatcher.
 */
package com.unionpay.widget;

import android.text.Editable;

public abstract interface EditTextWatcher {
    public abstract void onTextChanging(UPEditText edit, CharSequence s, int start, int before, int count);
    public abstract void onTextChangedAt(UPEditText edit, CharSequence s, int start, int before, int count);
    public abstract void onTextEdited(UPEditText edit, Editable s);
}
