package com.unionpay.ui;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the shaded part of the filter panel closes it. */
final class FilterTouchListener implements View.OnTouchListener {
    private final UPTabListView owner;

    FilterTouchListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift closes the panel, so one gesture closes it once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.toggleTabAt(owner.selectedIndex);
        }
        // Every touch is consumed, so nothing under the shade receives it.
        return true;
    }
}
