package com.unionpay.clientbase;

import android.view.View;

/** A tap on the failed state asks the page to load again. */
final class RetryClickListener implements View.OnClickListener {
    private final UPActivityBase activity;

    RetryClickListener(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Which view was tapped does not matter; every tap goes to the page's onLoaded.
        activity.onLoaded();
    }
}
