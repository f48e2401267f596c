package com.unionpay.client3.iccard;

import android.content.Intent;
import android.view.View;

/** Top up the card (request 1: the detail shows the new balance after it). */
final class DetailRechargeClickListener implements View.OnClickListener {
    private final UPActivityICCardDetail activity;

    DetailRechargeClickListener(UPActivityICCardDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 1 lets the detail refresh the balance once the top-up page closes.
        activity.startActivityForResult(new Intent(activity, UPActivityICCardRecharge.class), 1);
    }
}
