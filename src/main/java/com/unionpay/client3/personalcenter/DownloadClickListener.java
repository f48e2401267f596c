package com.unionpay.client3.personalcenter;

import android.view.View;

import com.unionpay.utils.LocalStrings;

/** Downloads the data named by the keys into the local stores. */
final class DownloadClickListener implements View.OnClickListener {
    private final UPActivitySyncManage activity;
    private final String[] keys;

    DownloadClickListener(UPActivitySyncManage activity, String[] keys) {
        this.activity = activity;
        this.keys = keys;
    }

    @Override
    public void onClick(View v) {
        activity.showMessageDialog(LocalStrings.getString("tip_processing"));
        // The dialog is shown before the download starts; nothing here closes it, which is left to
        // activity.netCallback.
        activity.syncManager.download(keys, null, activity.netCallback);
    }
}
