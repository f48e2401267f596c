/*
 * Moves keyboard focus down the payment form when the IME "next" action (5,
 * EditorInfo.IME_ACTION_NEXT) fires: from the card number field to the name field, and from the
 * name field to the amount field. It returns true only when it moved focus, so any other action or
 * field keeps its default handling.
 */
package com.unionpay.activity.life.payment;

import android.view.KeyEvent;
import android.widget.TextView;

final class CreditCardEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final UPActivityCreditCardPayment activity;

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        if(i == 5)
        {
            // onCreate registers this one listener on both the card and name inputs, so the view
            // id tells which field sent the action.
            if(textview.getId() == activity.cardInput.getEditText().getEditText().getId())
            {
                activity.nameInput.focusInput();
                return true;
            }
            if(textview.getId() == activity.nameInput.getEditText().getEditText().getId())
            {
                activity.moneyInput.focusInput();
                return true;
            }
        }
        return false;
    }

    CreditCardEditorActionListener(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
