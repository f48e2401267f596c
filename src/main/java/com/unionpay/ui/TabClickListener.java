package com.unionpay.ui;

import android.view.View;

/** A tab was tapped: its filter list opens, or closes when it was open. */
final class TabClickListener implements View.OnClickListener {
    private final UPTabListView owner;

    TabClickListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only TabItem views may carry this listener; any other view fails the cast.
        owner.toggleTab((TabItem) v);
    }
}
