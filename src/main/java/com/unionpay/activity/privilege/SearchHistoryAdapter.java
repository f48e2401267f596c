/*
 * Lists the search screen's displayedHistory entries, one keyword per row. The adapter keeps no
 * list of its own and reads the count and items from the screen each time, so the screen must call
 * notifyDataSetChanged after changing that list.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.data.UPWalletBillSearchData;

final class SearchHistoryAdapter extends BaseAdapter {
    final UPActivityPrivilegeSearch search;

    SearchHistoryAdapter(UPActivityPrivilegeSearch search) {
        this.search = search;
    }

    public UPWalletBillSearchData getHistoryItem(int position) {
        // Only the upper bound is checked; a position at or past the list size yields null.
        if (position < search.displayedHistory.size()) {
            return search.displayedHistory.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return search.displayedHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keyword = null;
        if (convertView == null) {
            convertView = View.inflate(search, R.layout.cell_bill_search_history_item, null);
            keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
            // The tag holds the keyword TextView itself rather than a holder object, since the row
            // has only that one view to cache.
            convertView.setTag(keyword);
        } else {
            keyword = (TextView) convertView.getTag();
        }
        keyword.setText(getHistoryItem(position).getKeyword());
        return convertView;
    }
}
