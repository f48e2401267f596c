/*
 * Declares an off-host APDU service whose onBind returns null, so clients get no binder from it.
 */
package com.unionpay.tsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

@SuppressLint("NewApi")
public class UPOffHostApduService extends OffHostApduService {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
