/*
 * Reacts only to the NFC default-route change broadcast by starting this app's own service for the
 * set-default-wallet action; every other action is ignored.
 */
package com.unionpay.tsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UPNFCRouteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT_EXT".equals(action)) {
			Intent it = new Intent("com.unionpay.action.ACTION_SET_DEFAULT_WALLET").setPackage(context.getPackageName());
			context.startService(it);
		}
	}
}
