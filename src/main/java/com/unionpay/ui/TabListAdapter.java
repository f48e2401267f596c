package com.unionpay.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The rows of a tab list: those of the page's adapter, none while the list is in empty mode. */
final class TabListAdapter extends BaseAdapter {
    private final UPTabListView owner;

    TabListAdapter(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // With no adapter, or in empty mode, the count is 0, so the list never calls the methods
        // below, which assume an adapter.
        return owner.adapter == null || owner.emptyMode ? 0 : owner.adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return owner.adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return owner.adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return owner.adapter.getView(position, convertView, parent);
    }
}
