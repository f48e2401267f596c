package com.unionpay.clientbase;

import android.view.View;

/** The close button of the title popup hides it. */
final class TitlePopupCloseListener implements View.OnClickListener {
    private final UPActivityBase activity;

    TitlePopupCloseListener(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same as a tap on the popup: GONE, so it takes no space, and titlePopupView must already
        // be set.
        activity.titlePopupView.setVisibility(View.GONE);
    }
}
