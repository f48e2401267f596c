package com.unionpay.client3.tsm;

import com.unionpay.ui.InputListener;

/** The recharge amount changed: the submit button follows whether amount and PIN are complete. */
final class AmountInputListener implements InputListener {
    private final UPActivityEbillRecharge activity;

    AmountInputListener(UPActivityEbillRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // Shares updateSubmitState with the PIN listener, so both fields decide the button
        // together.
        activity.updateSubmitState();
    }
}
