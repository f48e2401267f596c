package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.UPBenefitDetailData;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPUrlImageView;

/** Rows of benefits: picture, merchant, discount, bank and distance. */
public class BenefitListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so the list can draw before any data arrives.
     */
    private Object[] items = new Object[0];

    public BenefitListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The array is kept as given and the list is not told; the caller must call
     * notifyDataSetChanged, and every element must be a UPBenefitDetailData or getView fails on
     * the cast.
     */
    public final void setData(Object[] items) {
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
                : LayoutInflater.from(context).inflate(R.layout.up_benefit_item, parent, false);
        UPBenefitDetailData item = (UPBenefitDetailData) items[position];
        UPUrlImageView icon = (UPUrlImageView) view.findViewById(R.id.benefit_item_icon);
        // The default picture is set on every bind, since convertView may be a reused row that
        // held another item.
        icon.setDefaultDrawable(context.getResources().getDrawable(R.drawable.common_default_pic));
        icon.loadUrl(item.getThumbnail());
        ((UPTextView) view.findViewById(R.id.benefit_item_name)).setText(item.getName());
        ((UPTextView) view.findViewById(R.id.benefit_item_discount)).setText(item.getDiscount());
        ((UPTextView) view.findViewById(R.id.benefit_item_bank)).setText(item.getBank());
        ((UPTextView) view.findViewById(R.id.benefit_item_distance)).setText(UPUtils.getDistanceFormat(item.getDistance()));
        return view;
    }
}
