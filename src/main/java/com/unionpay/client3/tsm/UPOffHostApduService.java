package com.unionpay.client3.tsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

@SuppressLint("NewApi")
public class UPOffHostApduService extends OffHostApduService {

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so no client gets a binder from this off-host card-emulation service.
		return null;
	}

}
