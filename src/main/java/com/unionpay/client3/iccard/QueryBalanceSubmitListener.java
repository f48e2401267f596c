package com.unionpay.client3.iccard;

import android.view.View;

import com.unionpay.utils.LocalStrings;

/** Asks the card's balance online with the PIN (function 3). */
final class QueryBalanceSubmitListener implements View.OnClickListener {
    private final UPActivityICCardQueryBalance activity;

    QueryBalanceSubmitListener(UPActivityICCardQueryBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pinInput.dismissKeyboardPopup();
        activity.showMessageDialog(LocalStrings.getString("tip_processing"));
        // The keyboard closes and the processing dialog shows before function 3 is sent with the
        // card's AID and PIN.
        activity.sendCardCommand(3, activity.cardInfo.getAID(), activity.pinInput.getPin());
    }
}
