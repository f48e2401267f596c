package com.unionpay.activity.life.payment;

import com.unionpay.widget.CardSelectListener;

/**
 * No action is taken on selection; the chosen value is read when the bill is saved.
 */
final class UPActivityCreditCardPayment$7
    implements CardSelectListener
{
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onDaySelected(int i)
    {
    }

    UPActivityCreditCardPayment$7(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
