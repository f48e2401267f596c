package com.unionpay.client3.iccard;

import com.unionpay.ui.InputListener;

/** The balance query can be sent once the six-digit PIN is in. */
final class QueryBalancePinListener implements InputListener {
    private final UPActivityICCardQueryBalance activity;

    QueryBalancePinListener(UPActivityICCardQueryBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // The button follows pinInput.isValid rather than the text passed in.
        activity.submitButton.setEnabled(activity.pinInput.isValid());
    }
}
