/*
 * Return-button handler used when there are no cards; a tap calls the view's back() navigation.
 */
package com.unionpay.mpay.views;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final PayVerifyView owner;

    ReloadClickListener(PayVerifyView payVerifyView) {
        this.owner = payVerifyView;
    }

    @Override
    public final void onClick(View view) {
        this.owner.back();
    }
}
