package com.unionpay.client3;

import android.view.View;

/** "Skip": the timer is dropped and the home screen opens at once. */
final class SkipAdClickListener implements View.OnClickListener {
    private final UPActivitySalesAd activity;

    SkipAdClickListener(UPActivitySalesAd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The timer is removed first, so the runnable cannot finish the page a second time.
        activity.handler.removeCallbacks(activity.skipRunnable);
        activity.initTitleBar();
        activity.finish();
    }
}
