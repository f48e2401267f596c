/*
 * Handles taps on the card-detail list, which mixes UPAccountDetail rows and Integer month rows. A
 * detail row is stored on the activity and opens a screen for result with request code 138. A
 * month row toggles that month. Taps are ignored while detailParent is visible.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.unionpay.activity.mine.UPActivityAccountRemind;
import com.unionpay.activity.mine.UPActivityTransDetail;
import com.unionpay.adapter.AccountDetailAdapter2;
import com.unionpay.network.model.UPAccountDetail;

final class CardDetailItemClickListener implements AdapterView.OnItemClickListener {

    final UPActivityCardDetail detail;

    CardDetailItemClickListener(UPActivityCardDetail activity) {
        detail = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (detail.detailParent.getVisibility() == View.VISIBLE) return;

        Object item = parent.getAdapter().getItem(position);
        if (item instanceof UPAccountDetail) {
            detail.accountDetail = (UPAccountDetail)item;
            Intent intent;
            // Account type "02" opens UPActivityAccountRemind and every other type opens
            // UPActivityTransDetail. Both receive the detail under "trans.list", and
            // getAccountType() must not return null.
            if (detail.accountDetail.getAccountType().equals("02")) {
                intent = new Intent(detail, UPActivityAccountRemind.class);
                intent.putExtra("trans.list", detail.accountDetail);
            } else {
                intent = new Intent(detail, UPActivityTransDetail.class);
                intent.putExtra("trans.list", detail.accountDetail);
            }
            detail.startActivityForResult(intent, 138);
        } else if (item instanceof Integer) {
            // The list adapter must be a HeaderViewListAdapter wrapping an AccountDetailAdapter2;
            // anything else throws ClassCastException.
            AccountDetailAdapter2 account = (AccountDetailAdapter2) ((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
            account.toggleMonth((Integer) item);
        }
    }
}
