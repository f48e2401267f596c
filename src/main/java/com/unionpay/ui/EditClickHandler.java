package com.unionpay.ui;

import android.view.View;

/** Passes clicks on the inner field on to the input's click listeners. */
final class EditClickHandler implements View.OnClickListener {
    private final UPEditText owner;

    EditClickHandler(UPEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A copy is iterated so that listeners may unregister while being called.
        for (View.OnClickListener listener : owner.clickListeners.toArray(new View.OnClickListener[0])) {
            listener.onClick(v);
        }
    }
}
