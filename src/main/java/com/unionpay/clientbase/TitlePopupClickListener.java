package com.unionpay.clientbase;

import android.view.View;

/** A tap on the title popup dismisses it. */
final class TitlePopupClickListener implements View.OnClickListener {
    private final UPActivityBase activity;

    TitlePopupClickListener(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the popup takes no space. titlePopupView must be set
        // before any tap.
        activity.titlePopupView.setVisibility(View.GONE);
    }
}
