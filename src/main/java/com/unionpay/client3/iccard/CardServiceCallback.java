package com.unionpay.client3.iccard;

import com.unionpay.tsm.se.SeReadyCallback;

/** The secure element service is up: the page takes the stored card and reads it. */
final class CardServiceCallback implements SeReadyCallback {
    private final UPActivityICCardBase activity;

    CardServiceCallback(UPActivityICCardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // The card is fetched and onCardReady run on the UI thread, whatever thread onReady comes
        // on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cardInfo = activity.dataManager.getIccardInfo();
                activity.onCardReady();
            }
        });
    }
}
