/*
 * Starts the submit chain after the card number passes the activity's validation. It shows a
 * progress dialog, logs an event when paymentFrom is 6, and sends a BIN query flagged as a submit.
 */
package com.unionpay.activity.life.payment;

import android.view.View;

import com.unionpay.utils.LocalStrings;

final class CreditCardSubmitClickListener implements android.view.View.OnClickListener {
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onClick(View view)
    {
        if(activity.checkCardNumber())
        {
            activity.showProgressDialog((CharSequence) LocalStrings.getString("tip_processing"));
            if(activity.paymentFrom == 6)
                activity.trackEventName("Paipaicard_creditcardRepay_submit");
            // The full card number is sent, and the submit flag makes the result handler go on to
            // save the bill and prepay.
            activity.queryCardBin(activity.cardInput.getPan(), true);
        }
    }

    CreditCardSubmitClickListener(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
