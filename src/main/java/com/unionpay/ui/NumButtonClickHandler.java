package com.unionpay.ui;

import android.view.View;

/** Passes clicks on the button's text to the listener set on the button, with the button as the view. */
final class NumButtonClickHandler implements View.OnClickListener {
    private final UPNumButton owner;

    NumButtonClickHandler(UPNumButton owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null) {
            // The button itself is passed, not the inner text view that was clicked, so one
            // listener can tell several buttons apart.
            owner.clickListener.onClick(owner);
        }
    }
}
