package com.unionpay.client3.tsm;

import com.unionpay.ui.InputListener;

/** The mobile number changed: submit is on with a valid number. */
final class MobileInputListener implements InputListener {
    private final UPActivityTsmMarketing activity;

    MobileInputListener(UPActivityTsmMarketing activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // Checked on every change, so an edit that makes the number invalid turns submit off
        // again.
        activity.submitButton.setEnabled(activity.mobileInput.isValid());
    }
}
