package com.unionpay.ui;

import android.view.View;
import android.widget.AdapterView;

/** A filter was chosen: the page gets the tab and filter, and the panel closes. */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    private final UPTabListView owner;

    FilterItemClickListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tab is read before toggleTabAt closes the panel. With no tab open (-1), nothing is
        // reported.
        int tab = owner.selectedIndex;
        owner.toggleTabAt(tab);
        if (owner.tabListener != null && tab != -1) {
            owner.tabListener.onFilterItemSelected(tab, position);
        }
    }
}
