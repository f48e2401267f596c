/*
 * When the broadcast for changing the default card-emulation route arrives, the Samsung SE manager
 * is reset and this package's name bytes become the default SE id. Other actions are ignored.
 */
package com.unionpay.client3.tsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unionpay.tsm.ese.samsung.SamsungSeManager;
import com.unionpay.tsm.se.SeIdUtils;

public class UPNFCRouteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT_EXT".equals(intent.getAction())) {
            SamsungSeManager.getInstance(context).reset();
            SamsungSeManager
                    .getInstance(context).setDefaultSe(
                            SeIdUtils.toSeId(context.getPackageName()
                                    .getBytes()));
        }
    }

}
