package com.unionpay.client3.iccard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.TransRecordItem;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;

/** The card's transaction records: merchant and time, and the amount. */
final class TransRecordAdapter extends BaseAdapter {
    private final UPActivityICCardTransRecord activity;

    TransRecordAdapter(UPActivityICCardTransRecord activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Count and rows read activity.records directly, so the list must be told whenever it
        // changes.
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Otherwise up_two_text_item is inflated
        // without attaching it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.up_two_text_item, parent, false);
        // The left text is the merchant over the time, on two lines. The right text is the amount
        // through balanceFormat.
        TransRecordItem record = activity.records.get(position);
        ((UPTextView) view.findViewById(R.id.item_left_text)).setText(record.getMerchant() + "\n" + record.getTime());
        ((UPTextView) view.findViewById(R.id.item_right_text)).setText(UPUtils.balanceFormat(record.getAmount()));
        return view;
    }
}
