/*
 * Shows InstalmentItem rows through BaseDataAdapter with the instalment list-item layout. Each row
 * gets the item's month written into month_tv and its num into num_tv.
 */
package com.unionpay.activity.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.adapter.BaseDataAdapter;
import com.unionpay.widget.UPTextView;

public final class InstalmentRecordAdapter extends BaseDataAdapter<InstalmentItem> {
    final UPActivityCreditBillInstalmentRecord record;

    public InstalmentRecordAdapter(UPActivityCreditBillInstalmentRecord activity, Context context) {
        super(context, R.layout.layout_credit_card_instalment_list_item, (byte) 0);
        record = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view comes from BaseDataAdapter.getView, so inflation and recycling follow that
        // class.
        View v = super.getView(position, convertView, parent);
        UPTextView monthTextView = (UPTextView) v.findViewById(R.id.month_tv);
        UPTextView instalmentCountView = (UPTextView) v.findViewById(R.id.num_tv);
        InstalmentItem item = getItem(position);
        monthTextView.setText(item.month);
        instalmentCountView.setText(item.num);
        return v;
    }
}
