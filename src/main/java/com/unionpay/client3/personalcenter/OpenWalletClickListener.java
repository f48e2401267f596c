package com.unionpay.client3.personalcenter;

import android.view.View;

import com.unionpay.utils.LocalStrings;

/** "Open points": the form with password, mobile number and SMS code, in dialog 1. */
final class OpenWalletClickListener implements View.OnClickListener {
    private final UPActivityMyPoint activity;

    OpenWalletClickListener(UPActivityMyPoint activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The form is built on every tap, before activity.dialogView is handed to dialog 1.
        UPActivityMyPoint.buildDialogView(activity);
        activity.showDialogWithView(1, LocalStrings.getString("btn_open_wallet"), activity.dialogView,
                LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
    }
}
