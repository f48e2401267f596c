package com.unionpay.client3.personalcenter;

import android.content.Intent;

import com.unionpay.ui.TabGroupListener;
import com.unionpay.utils.UpPreferences;

/** Rows of the personal centre's first group: messages, cards, e-bills, orders, points. */
final class MyCenterMsgTabListener implements TabGroupListener {
    private final UPActivityMyCenter activity;

    MyCenterMsgTabListener(UPActivityMyCenter activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClicked(int row) {
        Intent intent = new Intent();
        // Row order is fixed: 0 messages, 1 cards, 2 e-bills, 3 orders, 4 points; any other row
        // opens nothing.
        switch (row) {
        case 0:
            // Messages and cards are named by class string, not by class reference.
            intent.setClassName(activity, "com.unionpay.activity.mine.UPActivityMyMessage");
            break;
        case 1:
            intent.setClassName(activity, "com.unionpay.activity.card.UPActivityCards");
            break;
        case 2:
            intent.setClass(activity, UPActivityEbills.class);
            break;
        case 3:
            intent.setClass(activity, UPActivityMyOrder.class);
            break;
        case 4:
            // The flag is stored before the points page starts.
            UpPreferences.putBoolean(activity, "first_point", true, 1);
            intent.setClass(activity, UPActivityMyPoint.class);
            break;
        default:
            return;
        }
        activity.startActivityForResult(intent, 0);
    }
}
