/*
 * Click handler that passes the fixed string given at construction to ItemListView.onItemClick
 * whenever its view is tapped.
 */
package com.unionpay.mpay.views;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ItemListView outer;
    final String value;

    ItemClickListener(ItemListView o, String str) {
        outer = o;
        value = str;
    }

    @Override
    public final void onClick(View view) {
        this.outer.onItemClick(this.value);
    }
}
