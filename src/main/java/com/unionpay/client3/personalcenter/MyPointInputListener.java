package com.unionpay.client3.personalcenter;

import com.unionpay.ui.InputListener;

/** The confirm button of the open-points dialog is enabled while no field is empty. */
final class MyPointInputListener implements InputListener {
    private final UPActivityMyPoint activity;

    MyPointInputListener(UPActivityMyPoint activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // Until the button and both inputs exist, text changes are ignored and the button keeps
        // its state.
        if (activity.confirmButton != null && activity.mobileInput != null && activity.smsCodeInput != null) {
            activity.confirmButton.setEnabled(!UPActivityMyPoint.hasEmptyInput(activity));
        }
    }
}
