package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.BillRecord;
import com.unionpay.ui.UPTextView;

/** The bills paid before in an app: what was paid for, the account number, the amount. */
public class BillAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Fixed for the adapter's life; there is no setter, so other bills need a new adapter.
     */
    private final BillRecord[] bills;

    public BillAdapter(Context context, BillRecord[] bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills.length;
    }

    @Override
    public Object getItem(int position) {
        return bills[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_two_text_item, parent, false);
        BillRecord bill = bills[position];
        ((UPTextView) view.findViewById(R.id.item_left_text)).setText(bill.getName() + "\n" + bill.getUsrNum());
        ((UPTextView) view.findViewById(R.id.item_right_text)).setText(bill.getAmount());
        return view;
    }
}
