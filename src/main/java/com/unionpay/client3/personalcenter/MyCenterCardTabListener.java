package com.unionpay.client3.personalcenter;

import android.content.Intent;

import com.unionpay.ui.TabGroupListener;

/** The personal centre's remind-day row. */
final class MyCenterCardTabListener implements TabGroupListener {
    private final UPActivityMyCenter activity;

    MyCenterCardTabListener(UPActivityMyCenter activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClicked(int row) {
        // Every row opens the same page; the row index is not used and the request code is 0.
        activity.startActivityForResult(new Intent().setClassName(activity, "com.unionpay.activity.mine.UPActivityRemindDay"), 0);
    }
}
