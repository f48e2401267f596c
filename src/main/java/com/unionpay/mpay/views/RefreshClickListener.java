/*
 * Click handler that clears the ItemListView's selection before refreshing it, so the reload
 * starts unselected.
 */
package com.unionpay.mpay.views;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final ItemListView outer;

    RefreshClickListener(ItemListView o) {
        outer = o;
    }

    @Override
    public final void onClick(View view) {
        this.outer.clearSelection();
        this.outer.refresh();
    }
}
