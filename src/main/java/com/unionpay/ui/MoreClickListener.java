package com.unionpay.ui;

import android.view.View;

/** The "more" button of the tab bar, or the "more" row of the list, asks the page for the next page. */
final class MoreClickListener implements View.OnClickListener {
    private final UPTabListView owner;

    MoreClickListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onLoadMore();
    }
}
