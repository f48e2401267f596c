/*
 * Retries after a failed init. A tap on the page, counted only while the retry text shows, hides
 * that text, shows the loader and reruns the card step and sys.init.
 */
package com.unionpay.activity;

import android.view.View;

final class WelcomeRetryClickListener implements View.OnClickListener {

    final UPActivityWelcome welcome;

    WelcomeRetryClickListener(UPActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onClick(View v) {
        if (welcome.retryView.getVisibility() == View.VISIBLE) {
            welcome.retryView.setVisibility(View.INVISIBLE);

            welcome.loadingView2.setVisibility(View.VISIBLE);

            welcome.onScanPhoto();
            welcome.onCancel();
        }
    }
}
