package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.client3.personalcenter.PointItem;
import com.unionpay.ui.UPTextView;

/** The user's points, one row per kind. */
public class PointListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setItems; setItems does not notify, so the caller refreshes the list.
     */
    private PointItem[] items = new PointItem[0];

    public PointListAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(PointItem[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the two-text row: the point kind on the left, the quantity on the right.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_two_text_item, parent, false);
        ((UPTextView) view.findViewById(R.id.item_left_text)).setText(items[position].name);
        ((UPTextView) view.findViewById(R.id.item_right_text)).setText(items[position].quantity);
        return view;
    }
}
