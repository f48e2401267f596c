package com.unionpay.client3.tsm;

import com.unionpay.ui.InputListener;

/** The PIN changed: the submit button follows whether amount and PIN are complete. */
final class PinInputListener implements InputListener {
    private final UPActivityEbillRecharge activity;

    PinInputListener(UPActivityEbillRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // Same check as the amount listener; a change in either field re-evaluates both.
        activity.updateSubmitState();
    }
}
