package com.unionpay.client3.publicpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A past bill chosen goes back to the payment page ("history_info") to be paid again. */
final class BillItemClickListener implements AdapterView.OnItemClickListener {
    private final UPActivityShowHistory activity;

    BillItemClickListener(UPActivityShowHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are used as bill indexes directly; a position at or past the bill count, such
        // as a footer, does nothing.
        if (position < activity.bills.getSize()) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("history_info", activity.bills.getBillByIndex(position)));
            activity.finish();
        }
    }
}
