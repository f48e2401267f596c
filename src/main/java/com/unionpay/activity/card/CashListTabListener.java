/*
 * Switches the cash screen between two views as tabs change, storing the selected index in the
 * activity's pendingCount field. Index 0 shows pullListView and index 1 shows scrollView. Any
 * other index is recorded without changing visibility, and reselecting the current index does
 * nothing.
 */
package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.widget.OnIndexSelectedListener;

final class CashListTabListener implements OnIndexSelectedListener {

    final UPActivityCashList list;

    CashListTabListener(UPActivityCashList activity) {
        list = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        if (list.pendingCount != index) {
            list.pendingCount = index;
            switch (list.pendingCount) {
            case 0:
                list.scrollView.setVisibility(View.GONE);
                list.pullListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                list.scrollView.setVisibility(View.VISIBLE);
                list.pullListView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }
}
