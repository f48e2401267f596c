package com.unionpay.client3.iccard;

import android.content.Intent;
import android.view.View;

/** The card's own transaction records. */
final class DetailHistoryClickListener implements View.OnClickListener {
    private final UPActivityICCardDetail activity;

    DetailHistoryClickListener(UPActivityICCardDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // There is no request code, so the records page returns nothing to the detail.
        activity.startActivity(new Intent(activity, UPActivityICCardTransRecord.class));
    }
}
