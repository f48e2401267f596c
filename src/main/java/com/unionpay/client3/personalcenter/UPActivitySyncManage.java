/*
 * Lets the user upload or download synced data with two buttons. Both click listeners get this
 * activity and the same four keys: shortcuts, bills, remind days and local settings. A parsed
 * reply to request 39 shows an upload-success toast and one to request 40 a download-success
 * toast. A parsed reply or an error code closes the progress dialog.
 */
package com.unionpay.client3.personalcenter;

import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.LocalSettingsSync;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.UPButton;
import com.unionpay.utils.LocalStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivitySyncManage extends UPActivityBase
{
    /**
     * Set in onCreate from LocalSettingsSync.getInstance with the application context rather than
     * the activity.
     */
    LocalSettingsSync syncManager;

    private UPButton uploadButton;

    private UPButton downloadButton;

    @Override
    protected final void onRequestSuccess(NetRequest req, String result) {

        super.onRequestSuccess(req, result);
        try {
            final JSONObject jsonResult = this.parseResponse(req, result);
            if (jsonResult != null) {
                // The dialog is closed for any parsed reply before the request id is checked; a
                // null parse result skips both the dismiss and the toast.
                this.dismissDialog();
                switch (req.getRequestId()) {
                    case 39:
                        this.showToastMessage(LocalStrings.getString("tip_upload_success"));
                        break;

                    case 40:
                        this.showToastMessage(LocalStrings.getString("tip_download_success"));
                        break;
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            // Malformed JSON goes to requestWithKey with key "10003".
            this.requestWithKey(req, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest req, String errorCode, String errMsg) {

        super.handleResponseCode(req, errorCode, errMsg);
        this.dismissDialog();
    }

    @Override
    protected final String getPageName() {

        return "CloudView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sync_manage);
        this.setTitleText((CharSequence)LocalStrings.getString("title_mycenter_syncmanage"));
        this.setLeftText((CharSequence)LocalStrings.getString("btn_back"));

        this.syncManager = LocalSettingsSync.getInstance(this.getApplicationContext());

        this.uploadButton = (UPButton)this.findViewById(R.id.bt_upload);
        // Each button gets its own array of the same four keys, so a change to the synced set has
        // to be made in both places.
        this.uploadButton.setOnClickListener(new UploadClickListener(this, new String[] {"shortcuts", "bills", "remind_days", "local_settings"}));

        this.downloadButton = (UPButton)this.findViewById(R.id.bt_download);
        this.downloadButton.setOnClickListener(new DownloadClickListener(this, new String[] {"shortcuts", "bills", "remind_days", "local_settings"}));
    }
}
