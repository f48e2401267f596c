/*
 * Base list adapter for one privilege filter column. Subclasses fill filterItems and draw the
 * rows, while this class answers count and item lookups from that array and tracks a single
 * selected row index. The owning search screen is kept so subclasses can inflate layouts and read
 * resources from it.
 */
package com.unionpay.activity.privilege;

import android.widget.BaseAdapter;

import com.unionpay.network.model.UPPrivilegeFilterItem;

abstract class FilterAdapter extends BaseAdapter {
    /**
     * Starts at -1, so no row is selected and getSelectedItem returns null until
     * setSelectedPosition is called.
     */
    protected int selectedPosition = -1;
    protected UPPrivilegeFilterItem[] filterItems;

    final UPActivityPrivilegeSearch search;

    FilterAdapter(UPActivityPrivilegeSearch search) {
        this.search = search;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final UPPrivilegeFilterItem getFilterItem(int position) {
        // Positions outside the array, including the -1 default, yield null rather than throwing.
        if (position >= 0 && position < filterItems.length) {
            return filterItems[position];
        }
        return null;
    }

    public final UPPrivilegeFilterItem getSelectedItem() {
        return getFilterItem(selectedPosition);
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return filterItems == null ? 0 : filterItems.length;
    }

    @Override
    public Object getItem(int position) {
        return getFilterItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
