package com.unionpay.ui;

import android.view.View;

/** The "get SMS code" button: passes the click to the listener the page set. */
final class SmsClickListener implements View.OnClickListener {
    private final UPItemSmsCode owner;

    SmsClickListener(UPItemSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (owner.smsClickListener != null) {
            owner.smsClickListener.onClick(v);
        }
    }
}
