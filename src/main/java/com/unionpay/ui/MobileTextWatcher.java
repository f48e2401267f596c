package com.unionpay.ui;

import com.unionpay.utils.UPUtils;

/** Keeps a mobile number written in groups (3 4 4) as it is typed. */
final class MobileTextWatcher implements InputListener {
    private final UPItemMobile owner;

    MobileTextWatcher(UPItemMobile owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(String text) {
        // Spaces are removed first, so a number that is already grouped is regrouped from its bare
        // digits.
        String formatted = UPUtils.phoneFormat(text.replaceAll(" ", ""));
        // Without this check, setText would call this listener again without end. The cursor then
        // jumps to the end, even after an edit in the middle.
        if (!formatted.equals(text)) {
            owner.editText.setText(formatted);
            owner.editText.setSelection(formatted.length());
        }
    }
}
