package com.unionpay.client3;

/** The ad has been shown its 3 seconds: on to the home screen. */
final class SkipAdRunnable implements Runnable {
    private final UPActivitySalesAd activity;

    SkipAdRunnable(UPActivitySalesAd activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Takes the same steps as the skip button: title bar, then finish.
        activity.initTitleBar();
        activity.finish();
    }
}
