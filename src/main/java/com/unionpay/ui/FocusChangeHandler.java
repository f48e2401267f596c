package com.unionpay.ui;

import android.view.View;

/** Updates the clear button and passes focus changes of the inner field on to the input's listeners. */
final class FocusChangeHandler implements View.OnFocusChangeListener {
    private final UPEditText owner;

    FocusChangeHandler(UPEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button is updated before the listeners run, so they see its new visibility.
        TextChangeHandler.updateClearButton(owner);
        for (View.OnFocusChangeListener listener : owner.focusChangeListeners.toArray(new View.OnFocusChangeListener[0])) {
            listener.onFocusChange(v, hasFocus);
        }
    }
}
