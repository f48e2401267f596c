package com.unionpay.ui;

import android.view.View;

/** A row chosen in a down selector's dialog: the selector takes its value and tells its listener. */
final class DownItemClickHandler implements View.OnClickListener {
    private final UPItemDownSelector owner;

    DownItemClickHandler(UPItemDownSelector owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The row's tag must hold its Integer index into options; a missing tag fails on unboxing.
        int index = (Integer) v.getTag();
        if (owner.picker != null) {
            // The dialog closes before the value is applied and the listener is told.
            owner.picker.dismiss();
        }
        String value = owner.options[index].value;
        owner.applyValue(value);
        if (owner.selectionListener != null) {
            owner.selectionListener.onCategoryChanged(index, value);
        }
    }
}
