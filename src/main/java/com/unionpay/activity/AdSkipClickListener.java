/*
 * Skips the splash ad: a tap on the notice view drops the pending timeout and goes straight to the
 * next page.
 */
package com.unionpay.activity;

import android.view.View;

final class AdSkipClickListener implements View.OnClickListener {

    private final SplashAdRunnable parentTask;

    AdSkipClickListener(SplashAdRunnable splashAdRunnable) {
        parentTask = splashAdRunnable;
    }

    @Override
    public final void onClick(View v) {
        // Removing message 0 keeps AdTimeoutHandler from calling goToNextPage a second time.
        if (parentTask.welcome.timeoutHandler != null) {
            if (parentTask.welcome.timeoutHandler.hasMessages(0)) {
                parentTask.welcome.timeoutHandler.removeMessages(0);
            }
        }
        parentTask.welcome.goToNextPage();
    }

}
