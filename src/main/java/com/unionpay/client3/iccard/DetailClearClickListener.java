package com.unionpay.client3.iccard;

import android.view.View;

/** Forget the card: the stored card goes and the page closes. */
final class DetailClearClickListener implements View.OnClickListener {
    private final UPActivityICCardDetail activity;

    DetailClearClickListener(UPActivityICCardDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Storing null is what forgets the card, and it happens before the page finishes.
        activity.dataManager.setIccardInfo(null);
        activity.finish();
    }
}
