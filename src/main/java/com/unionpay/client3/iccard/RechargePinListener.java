package com.unionpay.client3.iccard;

import com.unionpay.ui.InputListener;

/** The top-up can be sent once the PIN is in and there is an amount. */
final class RechargePinListener implements InputListener {
    private final UPActivityICCardRecharge activity;

    RechargePinListener(UPActivityICCardRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // Same test as the amount listener, so a change in either field re-checks both.
        activity.submitButton.setEnabled(activity.initLoadingViews() > 0 && activity.pinInput.isValid());
    }
}
