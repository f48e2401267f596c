package com.unionpay.client3;

import android.content.Intent;
import android.view.View;

/** The "my collection" button of the benefit search opens the saved benefits. */
final class SearchCollectionClickListener implements View.OnClickListener {
    private final UPActivityBenifitsSearch activity;

    SearchCollectionClickListener(UPActivityBenifitsSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The benefits list's collection button uses the same entrance value, 2.
        activity.startPageWithEntrance(new Intent(activity, UPActivityMyCollection.class), 2);
    }
}
