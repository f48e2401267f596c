/*
 * Passes the reminder switch state to applyRemindState, which shows or hides the remind-day row
 * and saves the choice for the current app.
 */
package com.unionpay.activity.life.payment;

import com.unionpay.widget.OnToggleListener;

final class CreditCardRemindToggleListener implements OnToggleListener {
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onToggled(boolean flag)
    {
        activity.applyRemindState(flag);
    }

    CreditCardRemindToggleListener(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
