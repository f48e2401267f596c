package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.client3.personalcenter.BillRecord;
import com.unionpay.ui.UPTextView;

/** A card's transactions of one month: merchant, date and status, and the amount. */
public class BillListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setBills; setBills does not notify, so the caller refreshes the list.
     */
    private BillRecord[] bills = new BillRecord[0];

    public BillListAdapter(Context context) {
        this.context = context;
    }

    public final void setBills(BillRecord[] bills) {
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
        ((UPTextView) view.findViewById(R.id.item_left_text)).setText(bill.merchant + "\n" + bill.formattedDate
                + (bill.statusText == null ? "" : " " + bill.statusText));
        ((UPTextView) view.findViewById(R.id.item_right_text)).setText(bill.amount);
        return view;
    }
}
