package com.unionpay.widget;

import android.view.View;

/**
 * Arrow clicks of a UPNumberPicker: the up arrow increases, the down arrow decreases.
 */
final class NumberPickerClickHandler implements View.OnClickListener {
    private final UPNumberPicker picker;

    NumberPickerClickHandler(UPNumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing. Clicks from views other than the two arrows are
        // ignored too.
        if (null == picker.listener) {
            return;
        }
        if (v.getId() == picker.upArrowId) {
            picker.listener.onIncrease(picker);
        } else if (v.getId() == picker.downArrowId) {
            picker.listener.onDecrease(picker);
        }
    }
}
