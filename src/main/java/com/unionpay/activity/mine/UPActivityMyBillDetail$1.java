package com.unionpay.activity.mine;

import android.view.View;

/**
 * Add-card button click handler.
 */
final class UPActivityMyBillDetail$1 implements View.OnClickListener {
    final UPActivityMyBillDetail activity;

    UPActivityMyBillDetail$1(UPActivityMyBillDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UPActivityMyBillDetail.openAddCard(activity);
    }
}
