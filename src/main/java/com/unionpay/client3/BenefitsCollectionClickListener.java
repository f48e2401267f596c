package com.unionpay.client3;

import android.content.Intent;
import android.view.View;

/** The "my collection" button of the benefits list opens the saved benefits. */
final class BenefitsCollectionClickListener implements View.OnClickListener {
    private final UPActivityBenefits activity;

    BenefitsCollectionClickListener(UPActivityBenefits activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The benefit search's collection button passes the same entrance, 2.
        activity.startPageWithEntrance(new Intent(activity, UPActivityMyCollection.class), 2);
    }
}
