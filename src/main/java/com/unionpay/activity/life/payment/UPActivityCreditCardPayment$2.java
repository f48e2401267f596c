package com.unionpay.activity.life.payment;

import com.unionpay.widget.OnToggleListener;

/**
 * Shows or hides the reminder-day row and stores the choice per app.
 */
final class UPActivityCreditCardPayment$2 implements OnToggleListener {
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onToggled(boolean flag)
    {
        activity.applyRemindState(flag);
    }

    UPActivityCreditCardPayment$2(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
