/*
 * Forwards a click on the bill detail add-card button to UPActivityMyBillDetail.openAddCard for
 * the held activity.
 */
package com.unionpay.activity.mine;

import android.view.View;

final class BillAddCardClickListener implements View.OnClickListener {
    final UPActivityMyBillDetail activity;

    BillAddCardClickListener(UPActivityMyBillDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UPActivityMyBillDetail.openAddCard(activity);
    }
}
