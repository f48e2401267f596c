package com.unionpay.ui;

import android.view.View;

/** The failed state was tapped: loading shows and the page repeats its request. */
final class ReloadClickListener implements View.OnClickListener {
    private final UPTabListView owner;

    ReloadClickListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Without a page listener the tap does nothing, so no loading state is shown that nothing
        // would end.
        if (owner.tabListener != null) {
            owner.showLoading();
            owner.tabListener.onReloadContent();
        }
    }
}
