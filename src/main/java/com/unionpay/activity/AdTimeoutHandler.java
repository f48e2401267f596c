/*
 * Ends the splash ad when delayed message 0 arrives, calling goToNextPage only while the ad layout
 * exists and is not GONE.
 */
package com.unionpay.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdTimeoutHandler extends Handler {

    final UPActivityWelcome welcome;

    AdTimeoutHandler(UPActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (welcome.adImageLayout != null && welcome.adImageLayout.getVisibility() != View.GONE){
            welcome.goToNextPage();
        }
    }
}
