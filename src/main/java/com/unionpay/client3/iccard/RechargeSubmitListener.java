package com.unionpay.client3.iccard;

import android.view.View;

import com.unionpay.utils.LocalStrings;

import java.math.BigDecimal;

/** Loads the amount (at most 1000 yuan) onto the card from its account, with the PIN (function 4). */
final class RechargeSubmitListener implements View.OnClickListener {
    private final UPActivityICCardRecharge activity;

    RechargeSubmitListener(UPActivityICCardRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int cents = activity.initLoadingViews();
        // The amount in cents is compared with maxAmount times 100. If maxAmount is 1000 yuan,
        // 100000 cents passes and 100001 is refused.
        if (new BigDecimal(cents).compareTo(UPActivityICCardRecharge.maxAmount.multiply(new BigDecimal(100))) > 0) {
            activity.showToastMessage(LocalStrings.getString("tip_ic_card_recharge_max"));
            return;
        }
        activity.pinInput.dismissKeyboardPopup();
        activity.showMessageDialog(LocalStrings.getString("tip_processing"));
        // The amount goes to the card as a cents string, e.g. "5000" for 50 yuan.
        activity.sendCardCommand(4, activity.cardInfo.getAID(), String.valueOf(cents), activity.pinInput.getPin());
    }
}
