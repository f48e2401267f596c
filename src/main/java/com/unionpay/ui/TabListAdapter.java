package com.unionpay.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.unionpay.utils.LocalStrings;

/**
 * The rows of a tab list: those of the page's adapter, and while the list is in empty mode (the page
 * has more to load) one "more" row after them, whose tap asks the page for the next page.
 */
final class TabListAdapter extends BaseAdapter {
    private final UPTabListView owner;

    TabListAdapter(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.adapter == null ? 0 : owner.adapter.getCount() + (owner.emptyMode ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The "more" row is never recycled into a data row, nor a data row into it.
        return position < owner.adapter.getCount() ? 0 : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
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
        if (position < owner.adapter.getCount())
            return owner.adapter.getView(position, convertView, parent);
        Button more = new Button(owner.context);
        more.setText(LocalStrings.getString("btn_more"));
        more.setOnClickListener(new MoreClickListener(owner));
        return more;
    }
}
