package com.unionpay.client3.tsm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** "Next" on the amount moves on to the PIN keyboard. */
final class RechargeEditorActionListener implements TextView.OnEditorActionListener {
    private final UPActivityEbillRecharge activity;

    RechargeEditorActionListener(UPActivityEbillRecharge activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the editor handles them itself.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // The amount keyboard is hidden before the PIN keyboard is scheduled, so the two are
            // not shown together.
            activity.amountInput.hideKeyboard();
            activity.pinInput.scheduleKeyboard();
            return true;
        }
        return false;
    }
}
