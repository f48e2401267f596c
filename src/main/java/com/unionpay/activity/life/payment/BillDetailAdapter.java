/*
 * Feeds a list with one row per entry of the owning detail screen's billItems array. Each row is a
 * UPItemText that shows the item's label and value, and rows carry no item object or stable id.
 */
package com.unionpay.activity.life.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.widget.UPItemText;
import com.unionpay.widget.BillItem;

final class BillDetailAdapter extends BaseAdapter {

    final UPActivityMultiBillDetail detail;
    
    BillDetailAdapter(UPActivityMultiBillDetail mublilldetail) {
        detail = mublilldetail;
    }

    @Override
    public final int getCount() {
        return detail.billItems.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        UPItemText itemView;
        // A recycled row is reused as it is and only its text is rewritten; the screen activity
        // itself is the context for new rows.
        if (v == null) {
            itemView = new UPItemText(detail);
            v = itemView;
        } else {
            itemView = (UPItemText) v;
        }
        BillItem item = detail.billItems[position];
        itemView.setValue(item.value);
        itemView.setDisplayText(item.label);
        return v;
    }
}
