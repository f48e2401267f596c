package com.unionpay.client3.personalcenter;

import android.view.View;

/** "Get SMS code" in the open-points form, for the mobile number entered. */
final class SmsCodeSendListener implements View.OnClickListener {
    private final UPActivityMyPoint activity;

    SmsCodeSendListener(UPActivityMyPoint activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An invalid number shows its error on the field and sends nothing; unlike the rules form,
        // no countdown is started.
        if (!activity.mobileInput.isValid()) {
            UPActivityMyPoint.showInputError(activity, activity.mobileInput);
            return;
        }
        UPActivityMyPoint.requestSmsCode(activity, activity.mobileInput.getMobileNumber());
    }
}
