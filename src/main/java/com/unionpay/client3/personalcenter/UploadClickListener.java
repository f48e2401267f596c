package com.unionpay.client3.personalcenter;

import android.view.View;

import com.unionpay.utils.LocalStrings;

/** Uploads the local data named by the keys. */
final class UploadClickListener implements View.OnClickListener {
    private final UPActivitySyncManage activity;
    private final String[] keys;

    UploadClickListener(UPActivitySyncManage activity, String[] keys) {
        this.activity = activity;
        this.keys = keys;
    }

    @Override
    public void onClick(View v) {
        activity.showMessageDialog(LocalStrings.getString("tip_processing"));
        // Same dialog and callback as download; sync sends the local data under these keys instead
        // of fetching it.
        activity.syncManager.sync(keys, null, activity.netCallback);
    }
}
