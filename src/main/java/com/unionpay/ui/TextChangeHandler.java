package com.unionpay.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button while the focused input has text, and passes the text to the input listeners. */
final class TextChangeHandler implements TextWatcher {
    private final UPEditText owner;

    TextChangeHandler(UPEditText owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is updated before the listeners run. Each listener receives the text as
        // a String copy.
        updateClearButton(owner);
        for (InputListener listener : owner.inputListeners.toArray(new InputListener[0])) {
            listener.onTextChanged(s.toString());
        }
    }

    /** The clear button shows while the field has focus and text (unless the input hides it). */
    static void updateClearButton(UPEditText owner) {
        // When disabled, the button's visibility is never touched here.
        if (owner.clearButtonEnabled) {
            boolean show = owner.editText.hasFocus() && owner.editText.length() > 0;
            // INVISIBLE rather than GONE keeps the button's space, so the field's width does not
            // jump as text comes and goes.
            owner.clearButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
