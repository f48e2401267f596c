package com.unionpay.client3.iccard;

import com.unionpay.ui.InputListener;

/** The top-up can be sent with an amount above 0 and a full PIN. */
final class RechargeAmountListener implements InputListener {
    private final UPActivityICCardRecharge activity;

    RechargeAmountListener(UPActivityICCardRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // initLoadingViews gives the amount in cents. The PIN listener runs the same test, so a
        // change in either field re-checks both.
        activity.submitButton.setEnabled(activity.initLoadingViews() > 0 && activity.pinInput.isValid());
    }
}
