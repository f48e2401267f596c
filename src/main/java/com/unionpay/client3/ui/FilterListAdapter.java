package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.FilterItem;
import com.unionpay.ui.UPTextView;

/** The choices of one filter tab; the chosen one is marked. */
public class FilterListAdapter extends BaseAdapter {
    private final Context context;
    private final FilterItem[] items;
    /**
     * Defaults to 0, so the first choice is marked until setSelection is called.
     */
    private int selection;

    public FilterListAdapter(Context context, FilterItem[] items) {
        this.context = context;
        this.items = items;
    }

    public final void setSelection(int selection) {
        this.selection = selection;
        // Redraws at once so the mark moves to the new row.
        notifyDataSetChanged();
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_filter_item, parent, false);
        ((UPTextView) view.findViewById(R.id.filter_item_text)).setText(items[position].getValue());
        // INVISIBLE keeps the mark's space, so the text lines up on every row.
        view.findViewById(R.id.filter_item_check).setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
