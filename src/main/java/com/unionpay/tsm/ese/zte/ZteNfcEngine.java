/*
 * Implements SeChipManager over the embedded execution environment of the NFC extras API. connect
 * obtains the environment from the default NfcAdapter and reports success or failure through a
 * Handler. transmitApdu and transmitBytes both go through transceiveApdu, which opens the
 * environment on a select-type command and then transceives. There is only one environment, so
 * closing any channel closes all of it.
 */
package com.unionpay.tsm.ese.zte;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.nfc_extras.NfcAdapterExtras;
import com.android.nfc_extras.NfcExecutionEnvironment;
import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.tsm.se.SeUtils;
import com.unionpay.tsm.utils.TsmLogger;

import java.io.IOException;

public final class ZteNfcEngine implements SeChipManager {

	/**
	 * Set by connect and cleared by the handler, so it is notified at most once per connect.
	 */
	SeReadyCallback callback;
	private static ZteNfcEngine instance = new ZteNfcEngine();
	private NfcExecutionEnvironment environment;
	/**
	 * Message 1 calls onReady and drops the callback. Message 2 drops it without notifying, so the
	 * caller hears nothing on failure.
	 */
	private Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public final boolean handleMessage(Message paramAnonymousMessage) {
			switch (paramAnonymousMessage.what) {
			case 1:
				if (ZteNfcEngine.this.callback != null) {
					ZteNfcEngine.this.callback.onReady();
					ZteNfcEngine.this.callback = null;
				}
				break;
			case 2:
				if (ZteNfcEngine.this.callback != null) {
					ZteNfcEngine.this.callback = null;
				}

			}
			return true;
		}
	};
	/**
	 * Built when the class is initialised, so it uses the Looper of the thread that first loads
	 * the class.
	 */
	private Handler handler = new Handler(handlerCallback);

	private ZteNfcEngine() {
	}

	public final static synchronized ZteNfcEngine getInstance() {
		return instance;
	}

	/**
	 * Commands starting with 00, 01 or 02 followed by A40400 first open the environment. A failed
	 * open is only logged, and transceive still runs. Returns DEFAULT_RESPONSE when transceive
	 * throws.
	 */
	private byte[] transceiveApdu(byte[] apdu) {
		byte[] res = SeUtils.DEFAULT_RESPONSE;
		String apduStr = SeUtils.bytesToHex(apdu);
		TsmLogger.logErrorWithTag("apdu", "writeApdu:" + apduStr);
		boolean flag = apduStr.startsWith("00A40400")
				|| apduStr.startsWith("01A40400")
				|| apduStr.startsWith("02A40400");
		if (flag && environment != null) {
			try {
				TsmLogger.logErrorWithTag("ZTEMediaEngineExtra", "open channel");
				environment.open();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			res = environment.transceive(apdu);
			String s = SeUtils.bytesToHex(res);
			TsmLogger.logErrorWithTag("apdu", "resp:" + s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public final String transmitApdu(String apdu) {
		byte[] res = transceiveApdu(SeUtils.hexToBytes(apdu));
		String s = SeUtils.bytesToHex(res);
		return s;
	}

	@Override
	public final void closeChannel(int index) {
		closeAllChannels();
	}

	@Override
	@SuppressLint("NewApi")
	public final void connect(SeReadyCallback readyCallback, Context context) {
		callback = readyCallback;
		// Below API level 10, or with no adapter, extras or environment, posts failure (2). Only a
		// non-null environment posts 1.
		if (Build.VERSION.SDK_INT < 10) {
			handler.sendEmptyMessage(2);
			return;
		}
		try {
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
			if (nfcAdapter == null) {
				handler.sendEmptyMessage(2);
				return;
			}
			NfcAdapterExtras extras;
			extras = NfcAdapterExtras.get(nfcAdapter);
			if (extras == null) {
				handler.sendEmptyMessage(2);
				return;
			}
			environment = extras.getEmbeddedExecutionEnvironment();
			if (environment == null) {
				handler.sendEmptyMessage(2);
				return;
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
			return;
		}
	}

	@Override
	public final byte[] transmitBytes(byte[] apdu, int index) {
		byte[] res = transceiveApdu(apdu);
		return res;
	}

	@Override
	public final boolean isConnected() {
		// True once the environment is obtained, whether or not it is currently open.
		return environment != null;
	}

	@Override
	public final void closeAllChannels() {
		if (environment != null) {

			try {
				TsmLogger.logErrorWithTag("ZTEMediaEngineExtra", "close channel");
				environment.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
