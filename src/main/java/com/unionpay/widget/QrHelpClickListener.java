/*
 * Opens the web activity when the help link is tapped. The "url" extra holds the address the data
 * engine returns for "qr_scan_url" with its second argument true, and the activity is started from
 * the preview's stored context.
 */
package com.unionpay.widget;

import android.content.Intent;
import android.view.View;

import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.data.UPDataEngine;

final class QrHelpClickListener implements View.OnClickListener {
    final UPCameraOverlay overlay;

    /**
     * Creates a new instance.
     * 
     * @param o 相机覆盖层
     */
    QrHelpClickListener(UPCameraOverlay o) {
        overlay = o;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(overlay.preview.appContext,
                UPActivityWeb.class);
        intent.putExtra("url", UPDataEngine.getInstance(overlay.preview.appContext)
                .getUrl("qr_scan_url", true));
        overlay.preview.appContext.startActivity(intent);
    }
}
