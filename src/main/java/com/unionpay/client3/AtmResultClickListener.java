package com.unionpay.client3;

import android.view.View;

/** A tap on the failed search's bar repeats the step that failed. */
final class AtmResultClickListener implements View.OnClickListener {
    private final UPActivityATM activity;

    AtmResultClickListener(UPActivityATM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLocating();
        // Unlike the locate button, this keeps searchState, so the step that failed is the one
        // repeated.
        UPActivityATM.resumeSearch(activity);
    }
}
