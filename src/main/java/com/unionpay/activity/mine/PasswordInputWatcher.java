/*
 * Keeps the password dialog's OK button in step with the field: it is enabled only while the text
 * is non-empty. The other two callbacks do nothing.
 */
package com.unionpay.activity.mine;

import android.text.Editable;
import android.text.TextUtils;

import com.unionpay.widget.UPEditText;
import com.unionpay.widget.EditTextWatcher;

final class PasswordInputWatcher implements EditTextWatcher {
    final UPActivitySecuritySettings activity;

    PasswordInputWatcher(UPActivitySecuritySettings settings) {
        this.activity = settings;
    }

    @Override
    public final void onTextEdited(UPEditText upEditText, Editable ed) {
    }

    @Override
    public final void onTextChanging(UPEditText upEditText, CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChangedAt(UPEditText upEditText, CharSequence s, int start, int before, int count) {
        // okButton stays null until onDialogButtonCreated has run for dialog 23, so typing before
        // then changes nothing.
        if (this.activity.okButton != null) {
            this.activity.okButton.setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
