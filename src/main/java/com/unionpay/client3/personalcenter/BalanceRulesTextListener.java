package com.unionpay.client3.personalcenter;

import com.unionpay.ui.InputListener;

/** The commit button of the rules form is enabled once no input is empty. */
final class BalanceRulesTextListener implements InputListener {
    private final UPActivityBalanceRules activity;

    BalanceRulesTextListener(UPActivityBalanceRules activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // With no commit button yet, the change is ignored; the next change sets the state again.
        if (activity.commitButton != null) {
            activity.commitButton.setEnabled(!activity.hasEmptyInput());
        }
    }
}
