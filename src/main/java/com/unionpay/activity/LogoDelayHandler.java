/*
 * Ends the 2000 ms logo hold. If goToNextPage already parked an intent during the hold, it starts
 * that intent without animation and closes the welcome page.
 */
package com.unionpay.activity;

import android.os.Handler;
import android.os.Message;

final class LogoDelayHandler extends Handler {

    final UPActivityWelcome welcome;

    LogoDelayHandler(UPActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Set first so that a goToNextPage call made after the hold starts its target directly.
        welcome.startImmediately = true;
        if (null != welcome.pendingIntent) {
            welcome.startActivity(welcome.pendingIntent);
            welcome.overridePendingTransition(0, 0);
            welcome.finish();
        }
    }
}
