/*
 * Decides when the card number field asks for the repayment cycle. On focus gain it records the
 * current card number in the activity's lastQueriedCard. On focus loss it calls queryTransCycle
 * only if the number has at least 8 digits and differs from the recorded one, so leaving the field
 * without editing sends no request.
 */
package com.unionpay.activity.life.payment;

import android.text.TextUtils;
import android.view.View;

final class CreditCardFocusListener implements android.view.View.OnFocusChangeListener {
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        if(view.getId() == activity.cardInput.getEditText().getEditText().getId())
            if(flag)
            {
                activity.lastQueriedCard = activity.cardInput.getPan();
            } else
            {
                boolean updateCard = false;
                String s = activity.cardInput.getPan();
                // A number under 8 digits clears the record, so the next valid number always
                // counts as changed. The result handlers for request 128 also clear it.
                if(TextUtils.isEmpty(s) || s.length() < 8)
                    activity.lastQueriedCard = "";
                else
                if(TextUtils.isEmpty(activity.lastQueriedCard) || !activity.lastQueriedCard.equals(s))
                    updateCard = true;
                if(updateCard)
                {
                    activity.queryTransCycle();
                    return;
                }
            }
    }

    CreditCardFocusListener(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
