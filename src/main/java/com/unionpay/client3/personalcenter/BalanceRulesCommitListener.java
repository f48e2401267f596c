package com.unionpay.client3.personalcenter;

import android.view.View;

/** Commit on the rules form: once every input checks out, binds the card or asks for its balance. */
final class BalanceRulesCommitListener implements View.OnClickListener {
    private final UPActivityBalanceRules activity;

    BalanceRulesCommitListener(UPActivityBalanceRules activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any failed input stops the commit before the keyboard is touched.
        if (!activity.checkInputs()) {
            return;
        }
        if (activity.pinItem != null) {
            activity.pinItem.dismissKeyboardPopup();
        }
        // Type 0 binds the card, type 2 asks for a debit balance, and every other value asks for
        // the plain balance.
        if (activity.activityType == 0) {
            activity.bindCard();
        } else if (activity.activityType == 2) {
            activity.queryDebitBalance();
        } else {
            activity.queryBalance();
        }
    }
}
