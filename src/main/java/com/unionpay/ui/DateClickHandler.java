package com.unionpay.ui;

import android.view.View;

/** Opens the date picker of a date item. */
final class DateClickHandler implements View.OnClickListener {
    private final UPItemDateTime owner;

    DateClickHandler(UPItemDateTime owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is made on every click and kept in the item's picker field. It always opens
        // on today's date, not on the item's current value.
        owner.picker = new DatePicker(owner.getContext(), owner.selectionListener);
        owner.picker.show();
    }
}
