/*
 * Implements SeChipManager over the Open Mobile API SEService, keeping up to three logical
 * channels on the third reader. connect creates the service and starts a watchdog thread that
 * reports failure if the service has not connected within three seconds. serviceConnected reports
 * success, and both outcomes pass through a Handler that calls the ready callback once.
 * writeApduOnChannel sends select commands to openChannel, which replaces the channel at that
 * index, and sends every other command on the channel already open there.
 */
package com.unionpay.tsm.ese.zte;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.tsm.se.SeUtils;
import com.unionpay.tsm.utils.TsmLogger;

import java.io.IOException;
import java.util.Locale;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

public final class ZteSeEngine implements SeChipManager, SEService.CallBack {

	private SEService seService = null;
	/**
	 * Indexed by the caller's channel number. transmitApdu always uses slot 0.
	 */
	private Channel[] channels = new Channel[3];
	private static ZteSeEngine instance = new ZteSeEngine();
	SeReadyCallback callback;
	Handler handler;
	/**
	 * Message 1 notifies once and clears the callback. Message 2 clears it silently.
	 */
	private Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public final boolean handleMessage(Message paramAnonymousMessage) {
			switch (paramAnonymousMessage.what) {
			case 1:
				if (ZteSeEngine.this.callback != null) {
					ZteSeEngine.this.callback.onReady();
					ZteSeEngine.this.callback = null;
				}
				break;
			case 2:
				if (ZteSeEngine.this.callback != null) {
					ZteSeEngine.this.callback = null;
				}
			}
			return true;
		}
	};

	/**
	 * Runs during static initialisation, so the Handler uses the Looper of the thread that loads
	 * the class.
	 */
	private ZteSeEngine() {
		handler = new Handler(handlerCallback);
	}

	public final static synchronized ZteSeEngine getInstance() {
		return instance;
	}

	/**
	 * Returns null for a null command. For a non-select command it also returns null when no
	 * channel is open at index, when hexToBytes yields null, or when a non-IO error is caught. IO
	 * errors and an empty select response throw ZteApduException.
	 */
	private synchronized String writeApduOnChannel(String apdu, int index)
			throws ZteApduException {
		String resp = null;
		if (apdu == null)
			return resp;
		apdu = apdu.toUpperCase(Locale.CHINA);
		if (index > channels.length) {
			index = 0;
		}
		TsmLogger.logDebugTagged("apdu", "writeApdu:" + apdu);
		boolean flag = apdu.startsWith("00A40400")
				|| apdu.startsWith("01A40400") || apdu.startsWith("02A40400");
		if (flag) {
			// Closing the old channel first means each select opens a fresh logical channel at
			// that index.
			closeChannel(index);

			// the AID follows the Lc byte of the SELECT command
			int len = 10 + 2
					* (Integer.parseInt(apdu.substring(8, 9), 16) * 16 + Integer
							.parseInt(apdu.substring(9, 10), 16));
			// Example: an Lc of 07 gives len = 10 + 2*7 = 24, so hex characters 10 to 23 (7 bytes)
			// are passed as the AID.
			resp = openChannel(
					SeUtils.hexToBytes(apdu.substring(10,
							len)), index);
			TsmLogger.logDebugTagged("apdu", "resp:" + resp);
			if (TextUtils.isEmpty(resp)) {
				throw new ZteApduException();
			}
		} else {

			try {
				byte[] apduHex = SeUtils
						.hexToBytes(apdu);
				if (apduHex != null && channels[index] != null) {
					resp = SeUtils
							.bytesToHex(channels[index]
									.transmit(apduHex));
					TsmLogger.logDebugTagged("apdu", "resp:" + resp);
				}

			} catch (IOException ioException) {
				ioException.printStackTrace();
				throw new ZteApduException();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		return resp;
	}

	/**
	 * Uses readers[2], and only when at least three readers exist. Returns the select response as
	 * hex, or an empty string when the reader is missing, the channel is null or any error is
	 * thrown.
	 */
	private String openChannel(byte[] aid, int index) {
		String resp = "";
		try {
			Reader[] readers = seService.getReaders();
			if (readers.length >= 3) {
				Channel ch = readers[2].openSession().openLogicalChannel(aid);
				if (ch != null) {
					channels[index] = ch;
					TsmLogger.logDebugTagged("ZTEMediaEngine", "open channel["
							+ index + "]:" + ch);
					resp = SeUtils.bytesToHex(ch.getSelectResponse());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return resp;
	}

	@Override
	public final String transmitApdu(String apdu) {
		String resp = "";
		try {
			resp = writeApduOnChannel(apdu, 0);
		} catch (ZteApduException e) {
			e.printStackTrace();
		}
		return resp;
	}

	@Override
	public final void closeChannel(int index) {
		// Out-of-range or empty slots are ignored. The slot is cleared even when close throws.
		if (index < channels.length && channels[index] != null) {
			try {
				channels[index].close();
				TsmLogger.logDebugTagged("ZTEMediaEngine", "close channel["
						+ index + "]");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			channels[index] = null;
		}
	}

	@Override
	public final void connect(SeReadyCallback readyCallback, Context context) {
		callback = readyCallback;
		// If already connected, reports ready at once without creating a new service.
		if (seService != null && seService.isConnected()) {
			handler.sendEmptyMessage(1);
			return;
		}
		try {
			seService = new SEService(context, this);
			new Thread() {
				@Override
				public final void run() {
					super.run();
					try {
						// The wait is on the thread object itself and nothing here notifies it, so
						// it lasts the full 3000 ms.
						synchronized (this) {
							wait(3000L);
						}
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}
					// Checked under the engine's monitor, the same one writeApduOnChannel holds.
					// After a successful connect, isConnected is true and no failure is sent.
					synchronized (ZteSeEngine.this) {
						if (!isConnected()) {
							TsmLogger
									.logDebug("se service connection time out");
							handler.sendEmptyMessage(2);
						}
					}
				}
			}.start();
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final byte[] transmitBytes(byte[] apdu, int index) {
		byte[] resp = SeUtils.DEFAULT_RESPONSE;
		try {
			String resp2 = writeApduOnChannel(SeUtils.bytesToHex(apdu),
					index);
			// Falls back to DEFAULT_RESPONSE only when ZteApduException is thrown.
			resp = SeUtils.hexToBytes(resp2);
		} catch (ZteApduException e) {
			e.printStackTrace();
		}
		return resp;
	}

	@Override
	public final boolean isConnected() {
		return (this.seService != null) && (this.seService.isConnected());
	}

	@Override
	public final void closeAllChannels() {
		for (int i = 0; i < channels.length; i++) {
			closeChannel(i);
		}
	}

	/**
	 * SEService.CallBack hook called when the service binds. It posts message 1 so the ready
	 * callback runs on the handler's thread.
	 */
	public final void serviceConnected(SEService arg1) {
		handler.sendEmptyMessage(1);
	}
}
