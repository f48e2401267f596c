package com.unionpay.tsm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.unionpay.tsm.ese.samsung.SamsungPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungSeManager;
import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.tsm.se.SeUtils;

/**
 * Started by UPNFCRouteReceiver with com.unionpay.action.ACTION_SET_DEFAULT_WALLET when the phone's
 * default for card emulation changed: the SE manager is reset and this app set as the default on
 * the secure element again (its package name, as the default card task 1007 sets it).
 */
public class UPDefaultWalletService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		SamsungSeManager.getInstance().closeAllChannels();
		SamsungSeManager.getInstance().connect(new SeReadyCallback() {
			@Override
			public void onReady() {
				new Thread() {
					@Override
					public void run() {
						SamsungPbocManager.getInstance(getApplicationContext())
								.runScript(SeUtils.bytesToHex(getPackageName().getBytes()));
						stopSelf(startId);
					}
				}.start();
			}
		}, this);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
