package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.client3.personalcenter.EbillItem;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;

/** The e-bills of a month, one row per card. */
public class UPEbillAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setItems; setItems does not notify, so the caller refreshes the list.
     */
    private EbillItem[] items = new EbillItem[0];

    public UPEbillAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(EbillItem[] items) {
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_two_text_item, parent, false);
        EbillItem item = items[position];
        ((UPTextView) view.findViewById(R.id.item_left_text)).setText(item.bank + "\n" + UPUtils.getFormatCardNum(item.pan));
        ((UPTextView) view.findViewById(R.id.item_right_text)).setText(item.formattedAmount);
        return view;
    }
}
