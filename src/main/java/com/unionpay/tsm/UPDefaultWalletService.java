package com.unionpay.tsm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.unionpay.tsm.ese.samsung.SamsungPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungSeManager;
import com.unionpay.tsm.se.SeUtils;

/**
 * Started by UPNFCRouteReceiver with com.unionpay.action.ACTION_SET_DEFAULT_WALLET when the phone's
 * default for card emulation changed: the SE manager is reset and this app set as the default on
 * the secure element again (its package name, as the default card task 1007 sets it).
 */
public class UPDefaultWalletService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final SamsungSeManager se = SamsungSeManager.getInstance();
		final SamsungPbocManager pboc = SamsungPbocManager.getInstance(getApplicationContext());
		new Thread() {
			@Override
			public void run() {
				se.closeAllChannels();
				// the SE service binds asynchronously: up to 3 seconds, as the SE tasks wait
				for (int i = 0; i < 30 && !se.isConnected(); i++) {
					if (i == 0) {
						se.connect(null, getApplicationContext());
					}
					SystemClock.sleep(100);
				}
				pboc.runScript(SeUtils.bytesToHex(getPackageName().getBytes()));
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
