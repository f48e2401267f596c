package com.unionpay.ui;

import android.view.View;
import android.widget.AdapterView;

/** A row of the list was tapped: the page gets its position among the data rows. */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final UPTabListView owner;

    ListItemClickListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's positions include header rows. With 1 header, 10 data rows and 1 footer, the
        // count is 12: position 1 gives row 0, while the footer at 11 gives row 10, which is
        // rejected since 10 is not below 12 - 1 - 1.
        int row = position - owner.refreshListView.getHeaderViewsCount();
        if (owner.tabListener != null && row >= 0 && row < owner.refreshListView.getAdapter().getCount()
                - owner.refreshListView.getHeaderViewsCount() - owner.refreshListView.getFooterViewsCount()) {
            owner.tabListener.onBenefitItemClick(row);
        }
    }
}
