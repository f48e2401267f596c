/*
 * Lists UPSearchHistory entries with their search key and time, reusing row views through a
 * SearchHistoryHolder kept in each view's tag. A single click listener from the caller serves
 * every row.
 */
package com.unionpay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.tsm.data.UPSearchHistory;

import java.util.ArrayList;

/**
 * Adapter for history
 *
 */
public final class SearchHistoryAdapter extends BaseAdapter {
    /**
     * Kept by reference and read on every call, so it must be non-null.
     */
    private final ArrayList<UPSearchHistory> history;
    private final Context context;
    private final View.OnClickListener clickListener;

    public SearchHistoryAdapter(Context context, ArrayList<UPSearchHistory> history,
            View.OnClickListener listener) {
        this.context = context;
        this.history = history;
        clickListener = listener;
    }

    public final int getCount() {
        return history.size();
    }

    public final Object getItem(int position) {
        return history.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryHolder holder;
        // Only a new row pays for inflating and the three findViewById lookups; a recycled row
        // takes its holder from the tag.
        if (convertView == null) {
            holder = new SearchHistoryHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.searchhistories_item, null);

            holder.keyText = (TextView) convertView.findViewById(R.id.txt_searchKey);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_searchTime);
            holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.ll_history);

            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryHolder) convertView.getTag();
        }

        final UPSearchHistory item = history.get(position);
        holder.keyText.setText(item.getSearchKey());
        holder.timeText.setText(item.getSearchTime());
        // The entry goes into the row layout's tag, so the shared listener can tell from the view
        // it receives which entry was clicked. Tag and listener are reset on each bind because the
        // row may be recycled.
        holder.historyLayout.setTag(item);
        holder.historyLayout.setOnClickListener(clickListener);
        return convertView;
    }
}
