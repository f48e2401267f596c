package com.unionpay.client3.personalcenter;

import android.content.Intent;

import com.unionpay.ui.TabGroupListener;

/** The personal centre's settings-sync row. */
final class MyCenterSyncTabListener implements TabGroupListener {
    private final UPActivityMyCenter activity;

    MyCenterSyncTabListener(UPActivityMyCenter activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClicked(int row) {
        // Like the other rows, any row index opens the sync page with request code 0.
        activity.startActivityForResult(new Intent(activity, UPActivitySyncManage.class), 0);
    }
}
