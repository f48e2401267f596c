/*
 * Handles taps on the cash list. A UPAccountDetail row is stored on the activity and always opens
 * UPActivityAccountRemind for result with request code 138, passing the detail as "trans.list". An
 * Integer row toggles that month, and other item types are ignored.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.unionpay.activity.mine.UPActivityAccountRemind;
import com.unionpay.network.model.UPAccountDetail;

final class CashListItemClickListener implements AdapterView.OnItemClickListener{

    final UPActivityCashList list;

    CashListItemClickListener(UPActivityCashList activity) {
        list = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Object item = parent.getAdapter().getItem(position);

        if (item instanceof UPAccountDetail) {
            list.accountDetail = (UPAccountDetail) item;
            Intent intent = new Intent(list, UPActivityAccountRemind.class);
            intent.putExtra("trans.list", list.accountDetail);
            list.startActivityForResult(intent, 138);
        } else if (item instanceof Integer) {
            list.adapter.toggleMonth((Integer)item);
        }
    }
}
