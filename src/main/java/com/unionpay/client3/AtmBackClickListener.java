package com.unionpay.client3;

import android.view.View;

/** Back from the ATM map. */
final class AtmBackClickListener implements View.OnClickListener {
    private final UPActivityATM activity;

    AtmBackClickListener(UPActivityATM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing the page is the whole back action.
        activity.finish();
    }
}
