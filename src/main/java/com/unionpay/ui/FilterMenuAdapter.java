/*
 * Backs a filter menu list with an array of UPTsmMenuItem. Each row shows the item's key, or its
 * value once enableValueMode has been called, and the row at selectedIndex gets a different colour
 * from the rest. Rows reuse a FilterMenuHolder kept in the view's tag.
 */
package com.unionpay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.tsm.data.UPTsmMenuItem;
import com.unionpay.widget.UPTextView;

/**
 * Adapter for Filter Menu list
 * 
 */
public final class FilterMenuAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final Context context;

    private UPTsmMenuItem[] items;
    
    private boolean useValue = false;

    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called; an index
     * outside the array highlights nothing.
     */
    private int selectedIndex;

    public FilterMenuAdapter(Context context, UPTsmMenuItem[] items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * use value instead of key as title for menu items
     */
    public final void enableValueMode() {
        this.useValue = true;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public final int getCount() {
        // A null array counts as empty, while getItem and getView still index the array directly.
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    public final Object getItem(int position) {
        return items[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        FilterMenuHolder holder;
        // Only a newly inflated row pays for the findViewById lookup; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            holder = new FilterMenuHolder();

            convertView = inflater.inflate(R.layout.cell_filter_item, null);

            holder.nameView = (UPTextView) convertView.findViewById(R.id.text_name);

            convertView.setTag(holder);
        } else {
            holder = (FilterMenuHolder) convertView.getTag();
        }

        if (useValue) {
            holder.nameView.setText(items[position].getValue());
        } else {
            holder.nameView.setText(items[position].getKey());
        }
        
        // Both colours are set on every bind because a recycled row may still carry the other one.
        if (position == selectedIndex) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.num_yellow));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}
