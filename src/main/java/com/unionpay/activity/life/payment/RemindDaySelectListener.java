/*
 * Receives remind-day selections and ignores them. The chosen day is read from the selector itself
 * when the bill is saved.
 */
package com.unionpay.activity.life.payment;

import com.unionpay.widget.CardSelectListener;

final class RemindDaySelectListener
    implements CardSelectListener
{
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onDaySelected(int i)
    {
    }

    RemindDaySelectListener(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
