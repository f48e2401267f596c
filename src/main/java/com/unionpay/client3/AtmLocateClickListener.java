package com.unionpay.client3;

import android.view.View;

/** "Where am I": locate again and search the ATMs around the new place. */
final class AtmLocateClickListener implements View.OnClickListener {
    private final UPActivityATM activity;

    AtmLocateClickListener(UPActivityATM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLocating();
        // State 1 makes the next fix move the search to state 2, around that fix.
        activity.searchState = 1;
        UPActivityATM.resumeSearch(activity);
    }
}
