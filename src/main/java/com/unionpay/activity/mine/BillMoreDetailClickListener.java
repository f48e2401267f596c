/*
 * Forwards a click on the bill detail more-detail button to UPActivityMyBillDetail.openMoreDetail
 * for the held activity.
 */
package com.unionpay.activity.mine;

import android.view.View;

final class BillMoreDetailClickListener
implements View.OnClickListener {
    final UPActivityMyBillDetail activity;

    BillMoreDetailClickListener(UPActivityMyBillDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UPActivityMyBillDetail.openMoreDetail(activity);
    }
}
