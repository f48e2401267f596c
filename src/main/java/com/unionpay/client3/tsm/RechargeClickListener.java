package com.unionpay.client3.tsm;

import android.view.View;

import com.unionpay.utils.LocalStrings;

/**
 * Submit: the amount must be above zero and fit under the card's e-cash ceiling (1000.00 yuan);
 * then the load is sent to the card with the PIN, without merchant or signature.
 */
final class RechargeClickListener implements View.OnClickListener {
    private final UPActivityEbillRecharge activity;

    RechargeClickListener(UPActivityEbillRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The PIN keyboard is dismissed before any toast or dialog appears.
        activity.pinInput.dismissKeyboardPopup();
        // Amounts are in cents; e.g. 12.50 yuan is 1250.
        long amount = activity.getAmountInCents();
        if (amount <= 0) {
            activity.showToastMessage(LocalStrings.getString("error_recharge_amount"));
            return;
        }
        // 100000 cents is 1000.00 yuan; with a balance of 950.00 (95000), at most 50.00 (5000)
        // more is allowed.
        if (amount + activity.getBalanceInCents() > 100000L) {
            activity.showToastMessage(LocalStrings.getString("error_recharge_over_limit"));
            return;
        }
        activity.showMessageDialog(LocalStrings.getString("tip_processing"));
        UPActivityEbillRecharge.submitRechargeWithoutSign(activity);
    }
}
