/*
 * Wraps an Open Mobile API SEService as the chip manager. connect binds the service and reports
 * readiness through a Handler, and APDUs travel over logical channels kept in a three-slot array.
 * A SELECT-by-AID command is not sent on an existing channel: it tears down the current session
 * and opens a new logical channel for that AID, and later commands for that slot use the new
 * channel. The reader, session and channels are mutable state shared by these methods, and one
 * instance serves the whole process.
 */
package com.unionpay.tsm.ese.meitu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.se.SeUtils;
import com.unionpay.tsm.utils.TsmLogger;

import java.io.IOException;
import java.util.Locale;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public final class SeServiceManager implements SeChipManager, SEService.CallBack {
	private static SeServiceManager instance = new SeServiceManager();
	private SEService seService = null;
	/**
	 * Slots are chosen by the caller's channel index; an index past the end falls back to slot 0
	 * when transmitting.
	 */
	private Channel[] channels = new Channel[3];
	private Reader reader = null;
	private Session session = null;
	private static final String LOG_TAG = "MeituMediaEngine";
	/**
	 * Callback waiting for the connection result. It is cleared as soon as either outcome arrives,
	 * so it fires at most once.
	 */
	SeReadyCallback callback = null;
	// what == 1: service connected, what == 2: connection failed or timed out
	private Handler.Callback handlerCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (callback != null) {
					callback.onReady();
					callback = null;
				}
				break;
			// Timeout or failure: the pending callback is dropped without being called.
			case 2:
				if (callback != null) {
					SeReadyCallback tmp = callback;
					callback = null;
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that loads this
	 * class, and that thread must have one. Connection results are delivered on that thread.
	 */
	Handler handler = new Handler(handlerCallback);

	private SeServiceManager() {}

	public synchronized static SeServiceManager getInstance() {
		return instance;
	}

	@Override
	public boolean isConnected() {
		return seService != null && seService.isConnected();
	}

	@Override
	public String transmitApdu(String apdu) {
		String resp = "";
		try {
			resp = transmitApdu(apdu, 0);
		} catch (ApduException e) {
			e.printStackTrace();
		}
		return resp;
	}

	@Override
	public void closeChannel(int index) {
		// Closing one slot also closes the shared session and every session on the reader, so any
		// other open channel goes down with it.
		if (index < channels.length) {
			if (channels[index] != null) {
				try {
					channels[index].close();
					TsmLogger.logErrorWithTag(LOG_TAG, "closeSessions");
					session.closeChannels();
					session.close();
					reader.closeSessions();
					TsmLogger.logDebugTagged(LOG_TAG, "close channel:" + index);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Every slot is cleared even when closing throws, so the next SELECT always opens a
				// fresh channel.
				for (int i = 0; i < channels.length; i++) {
					channels[i] = null;
				}
			}
		}
	}
	@Override
	public void closeAllChannels() {
		// Once the first open slot is closed, every slot is null, so the remaining iterations do
		// nothing.
		for (int i = 0; i < channels.length; i++) {
			closeChannel(i);
		}
	}

	@Override
	public byte[] transmitBytes(byte[] apdu, int index) {
		// Falls back to SeUtils.DEFAULT_RESPONSE when the exchange throws ApduException.
		byte[] bret = SeUtils.DEFAULT_RESPONSE;
		try {
			bret = SeUtils.hexToBytes(transmitApdu(
					SeUtils.bytesToHex(apdu), index));
		} catch (ApduException e) {
			e.printStackTrace();
		}
		return bret;
	}

	private synchronized String transmitApdu(String apduStr, int index)
			throws ApduException {
		String resp = null;
		if (apduStr != null) {
			byte[] respBytes;
			apduStr = apduStr.toUpperCase(Locale.CHINA);
			if (index >= channels.length) {
				index = 0;
			}
			TsmLogger.logDebugTagged("apdu", "writeApdu:" + apduStr);
			// CLA 00, 01 or 02 followed by INS A4, P1 04 and P2 00 marks a SELECT by AID.
			boolean useSelectNext = apduStr.startsWith("00A40400")
					|| apduStr.startsWith("01A40400")
					|| apduStr.startsWith("02A40400");
			if (useSelectNext) {
				// SELECT by AID: reopen the channel with the AID taken from the Lc-sized data field
				closeChannel(index);
				// Lc is the hex pair at characters 8 and 9, and the AID is the next Lc*2
				// characters. For example, 00A4040003112233 has Lc 03, so substring(10, 16) gives
				// the AID 112233.
				resp = openChannel(SeUtils.hexToBytes(apduStr.substring(
						10,
						10
								+ (Integer.parseInt(apduStr.substring(8, 9), 16)
										* 16 + Integer.parseInt(apduStr
										.substring(9, 10), 16)) * 2)), index);
				TsmLogger.logDebugTagged("apdu", "resp:" + resp);
				// openChannel returns an empty string on any failure, and that empty result is
				// turned into ApduException.
				if (TextUtils.isEmpty(resp)) {
					throw new ApduException();
				}
			} else {
				try {
					respBytes = SeUtils.hexToBytes(apduStr);
					if (respBytes != null) {
						// A slot that no SELECT has opened holds null. The resulting error falls
						// to the Throwable catch, and the method returns null instead of throwing.
						respBytes = channels[index].transmit(respBytes);
						resp = SeUtils.bytesToHex(respBytes);
						TsmLogger.logDebugTagged("apdu", "resp:" + resp);
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw new ApduException();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return resp;
	}

	@Override
	public void connect(SeReadyCallback callback, Context context) {
		// Replacing the callback means only the latest caller is notified.
		this.callback = callback;
		if (seService != null && seService.isConnected()) {
			// Even when already connected, the result goes through the handler, so onReady runs on
			// the handler's thread and not inline.
			handler.sendEmptyMessage(1);
		} else {
			try {
				seService = new SEService(context, this);
				// Watchdog thread: after 3 seconds it posts a failure unless the service has
				// connected by then. It locks this manager to make that check, so it waits for any
				// APDU exchange in progress.
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							synchronized (this) {
								wait(3000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						synchronized (SeServiceManager.this) {
							if (!isConnected()) {
								TsmLogger.logDebug("se service connection time out");
								handler.sendEmptyMessage(2);
							}
						}
					}
				}.start();
			} catch (Throwable e) {
				e.printStackTrace();
				// If SEService construction throws, failure is reported at once without waiting
				// for the timeout.
				handler.sendEmptyMessage(2);
			}
		}
	}

	private String openChannel(byte[] aid, int index) {
		Reader[] readers;
		String resp;
		resp = "";
		readers = null;
		Channel channel = null;
		try {
			readers = seService.getReaders();
			for (int i = 0; i < readers.length; i++) {
				String name = readers[i].getName();
				TsmLogger.logErrorWithTag(LOG_TAG, "readers[" + i + "]:" + name);
				// Picks the first reader whose name starts with eSE. If none matches, the reader
				// from an earlier call is kept and reused.
				if (name.startsWith("eSE")) {
					TsmLogger.logErrorWithTag(LOG_TAG, "use reader[" + i + "]");
					reader = readers[i];
					break;
				}
			}
			if (reader != null) {
				// Each open starts a new session on the reader, and closeChannel later closes it.
				session = reader.openSession();
				if (session != null) {
					channel = session.openLogicalChannel(aid);
					TsmLogger.logErrorWithTag(LOG_TAG, "openLogicalChannel");
					if (channel != null) {
						channels[index] = channel;
						TsmLogger.logDebugTagged(LOG_TAG, "open channel:"
								+ channel);
						resp = SeUtils.bytesToHex(channel
								.getSelectResponse());
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return resp;
	}

	@Override
	public void serviceConnected(SEService service) {
		// Reported through the handler, so the ready callback runs on the handler's thread just as
		// it does on the already-connected path.
		handler.sendEmptyMessage(1);
	}

}
