package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A transaction opens its detail (request 106). */
final class BillItemClickHandler implements AdapterView.OnItemClickListener {
    private final UPActivityQueryBill activity;

    BillItemClickHandler(UPActivityQueryBill activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header views, so they are subtracted to index the adapter;
        // taps on headers or rows past the data do nothing.
        int row = position - ((android.widget.ListView) parent).getHeaderViewsCount();
        if (row < 0 || row >= activity.billAdapter.getCount()) {
            return;
        }
        BillRecord bill = (BillRecord) activity.billAdapter.getItem(row);
        Intent intent = new Intent(activity, UPActivityQueryBillDetail.class);
        intent.putExtra("bill", bill.rawJson);
        activity.startActivityForResult(intent, 106);
    }
}
