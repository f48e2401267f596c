package com.unionpay.client3.personalcenter;

import android.view.View;

import com.unionpay.utils.LocalStrings;

/** "Get SMS code" on the rules form: sends the code to the mobile number entered, for the card. */
final class BalanceRulesSmsListener implements View.OnClickListener {
    private final UPActivityBalanceRules activity;

    BalanceRulesSmsListener(UPActivityBalanceRules activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A missing mobile field counts as invalid, so the toast shows and no code is requested.
        if (activity.mobileItem == null || !activity.mobileItem.isValid()) {
            activity.showToastMessage(LocalStrings.getString("tag_mobile") + LocalStrings.getString("tip_format_error_end"));
            return;
        }
        // The countdown starts before the request is sent, and only for a valid number.
        activity.smsCodeItem.startCountdown();
        activity.requestSmsCode(activity.panItem.getPan(), activity.mobileItem.getMobileNumber());
    }
}
