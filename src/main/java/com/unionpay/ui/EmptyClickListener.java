package com.unionpay.ui;

import android.view.View;

/** The empty state was tapped: loading shows and the page loads the list afresh. */
final class EmptyClickListener implements View.OnClickListener {
    private final UPTabListView owner;

    EmptyClickListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Without a page listener the tap does nothing, so no loading state is shown that nothing
        // would end.
        if (owner.tabListener != null) {
            owner.showLoading();
            owner.tabListener.initLoadingViews();
        }
    }
}
