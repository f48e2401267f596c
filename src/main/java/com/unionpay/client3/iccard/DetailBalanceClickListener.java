package com.unionpay.client3.iccard;

import android.content.Intent;
import android.view.View;

/** The card's balance, asked for with its PIN. */
final class DetailBalanceClickListener implements View.OnClickListener {
    private final UPActivityICCardDetail activity;

    DetailBalanceClickListener(UPActivityICCardDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started without a request code, so nothing comes back here from the balance page.
        activity.startActivity(new Intent(activity, UPActivityICCardQueryBalance.class));
    }
}
