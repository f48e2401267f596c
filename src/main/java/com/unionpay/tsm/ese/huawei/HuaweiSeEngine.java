/*
 * Drives an embedded secure element through the Open Mobile API, keeping up to three logical
 * channels that share one reader session. connect starts the SEService and reports readiness once
 * through a Handler, while a watchdog thread posts failure after about 3 seconds. Commands arrive
 * as hex strings or bytes. Select commands close the slot and open a fresh logical channel for the
 * AID they carry, while other commands are sent on the channel already open in that slot. Closing
 * the last open slot also closes the session and the reader's sessions.
 */
package com.unionpay.tsm.ese.huawei;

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
import org.simalliance.openmobileapi.Session;

public final class HuaweiSeEngine implements SeChipManager, SEService.CallBack {

	private SEService seService = null;
	/**
	 * The slot index is the channel id that callers pass in, and null means the slot is closed.
	 */
	private Channel[] channels = new Channel[3];
	private Reader reader = null;
	private Session session = null;

	/**
	 * Created when the class loads, so the Handler below binds to the Looper of the thread that
	 * first uses the class, and that thread therefore needs one.
	 */
	private static HuaweiSeEngine instance = new HuaweiSeEngine();

	private HuaweiSeEngine() {
	}

	public static synchronized HuaweiSeEngine getInstance() {
		return instance;
	}

	private synchronized String transmitApdu(final String apdu, int channel)
			throws HuaweiSeException {
		String rsp = null;

		if (apdu != null) {
			String command = apdu.toUpperCase(Locale.CHINA);

			// Ids past the last slot fall back to slot 0, so channel 5 becomes 0.
			if (channel >= channels.length) {
				channel = 0;
			}

			TsmLogger.logDebugTagged("apdu", "writeApdu:" + command);

			// select
			boolean isSelect = command.startsWith("00A40400")
					|| command.startsWith("01A40400")
					|| command.startsWith("02A40400");

			if (isSelect) {
				// Closing the slot first also closes the shared session once no other slot holds
				// an open channel.
				closeChannel(channel);
				// The length byte sits at hex positions 8 and 9 and counts AID bytes, doubled to
				// get hex digits. For example, "10" gives (1*16+0)*2 = 32 characters, read from
				// position 10.
				final int aidLength = (Integer.parseInt(command.substring(8, 9), 16) * 16
						+ Integer.parseInt(command.substring(9, 10), 16)) * 2;
				rsp = openChannel(SeUtils.hexToBytes(command.substring(10, 10 + aidLength)), channel);

				TsmLogger.logDebugTagged("apdu", "resp:" + rsp);

				// openChannel reports any failure as an empty string, which is turned into the
				// checked exception here.
				if (TextUtils.isEmpty(rsp)) {
					throw new HuaweiSeException();
				}
			} else {
				try {
					byte[] cmd = SeUtils.hexToBytes(command);

					if (cmd != null) {
						rsp = SeUtils
								.bytesToHex(channels[channel].transmit(cmd));
						TsmLogger.logDebugTagged("apdu", "resp:" + rsp);
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw new HuaweiSeException();
				} catch (Throwable e) {
					// Other failures, such as a slot with no open channel, are logged and leave
					// rsp null.
					e.printStackTrace();
				}
			}

		}

		return rsp;
	}

	private String openChannel(byte[] aid, int i) {
		final String TAG = "HuaweiMediaEngine";
		String rsp = "";

		try {
			// get reader
			Reader[] readers = seService.getReaders();
			for (int ii = 0; ii < readers.length; ii++) {
				String readerName = readers[ii].getName();
				TsmLogger.logErrorWithTag(TAG, "readers[" + ii + "]:"
						+ readerName);
				// Uses the first reader whose name starts with eSE. If none matches, the reader
				// from an earlier call is kept.
				if (readerName.startsWith("eSE")) {
					TsmLogger.logErrorWithTag(TAG, "use reader[" + ii + "]");
					reader = readers[ii];
					break;
				}
			}

			if (reader != null) {
				// get session
				if (session == null || session.isClosed()) {
					// Reopened only when missing or closed, and this one session serves every
					// slot.
					session = reader.openSession();
				}

				if (session != null) {
					// select app
					Channel channel = session.openLogicalChannel(aid);
					TsmLogger.logErrorWithTag(TAG, "openLogicalChannel");

					if (channel != null) {
						channels[i] = channel;

						TsmLogger.logDebugTagged(TAG, "open channel:" + channel);

						rsp = SeUtils.bytesToHex(channel.getSelectResponse());
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Returns the select response as hex, or empty when no reader, session or channel could be
		// opened.
		return rsp;
	}

	@Override
	public final String transmitApdu(String commandApdu) {
		String respApdu;

		try {
			respApdu = transmitApdu(commandApdu, 0);
		} catch (HuaweiSeException e) {
			e.printStackTrace();
			// This public form always uses slot 0 and gives its callers an empty response on
			// failure.
			respApdu = "";
		}

		return respApdu;
	}

	@Override
	public final void closeChannel(int channelId) {
		final String TAG = "HuaweiMediaEngine";

		if (channelId < channels.length) {
			if (channels[channelId] != null) {
				try {
					channels[channelId].close();

					boolean othersOpen = false;
					// The other slots are checked separately because this slot stays non-null
					// until the end of the method.
					for (int k = 0; k < channels.length; k++) {
						othersOpen |= k != channelId && channels[k] != null;
					}
					if (!othersOpen) {
						TsmLogger.logErrorWithTag(TAG, "closeSessions");
						session.closeChannels();
						session.close();
						reader.closeSessions();
					}

					TsmLogger.logDebugTagged(TAG, "close channel:" + channelId);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Cleared even when closing threw, so the next select can reuse the slot.
				channels[channelId] = null;
			}
		}
	}

	SeReadyCallback callback;

	@Override
	public final void connect(SeReadyCallback callback, Context context) {
		this.callback = callback;

		// A new SEService is created only when none is connected; otherwise readiness is reported
		// right away.
		if (seService == null || !seService.isConnected()) {
			try {
				seService = new SEService(context, this);

				new Thread() {
					@Override
					public void run() {
						super.run();

						try {
							synchronized (this) {
								// Waits on the thread's own monitor, which here serves as a delay
								// of up to 3 seconds.
								this.wait(3000);
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						synchronized (HuaweiSeEngine.this) {
							if (!HuaweiSeEngine.this.isConnected()) {
								TsmLogger.logDebug("se service connection time out");
								handler.sendEmptyMessage(CONNECT_FAILED);
							}
						}
					}

				}.start();
			} catch (Throwable e) {
				e.printStackTrace();

				handler.sendEmptyMessage(CONNECT_FAILED);
			}
		} else {
			// 立即回调
			handler.sendEmptyMessage(CONNECT_SUCCESS);
		}
	}

	@Override
	public final byte[] transmitBytes(byte[] commandApdu, int channelId) {
		// Kept when the exchange throws, so callers get the default response instead of null.
		byte[] output = SeUtils.DEFAULT_RESPONSE;

		try {
			String cmd = SeUtils.bytesToHex(commandApdu);

			String rsp = transmitApdu(cmd, channelId);

			output = SeUtils.hexToBytes(rsp);
		} catch (HuaweiSeException e) {
			e.printStackTrace();
		}

		return output;
	}

	@Override
	public final boolean isConnected() {
		return seService != null && seService.isConnected();
	}

	@Override
	public final void closeAllChannels() {
		for (int i = 0; i < channels.length; i++) {
			closeChannel(i);
		}
	}

	@Override
	public final void serviceConnected(SEService seService) {
		handler.sendEmptyMessage(CONNECT_SUCCESS);
	}

	private final static int CONNECT_SUCCESS = 1;
	private final static int CONNECT_FAILED = 2;

	private Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public final boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_SUCCESS: {
				if (callback != null) {
					callback.onReady();
					// Cleared after one call so that a later success or timeout message cannot
					// notify twice.
					callback = null;
				}
				break;
			}
			case CONNECT_FAILED: {
				if (callback != null) {
					final SeReadyCallback cb = callback;
					// Dropping the callback keeps a late success message from calling onReady.
					callback = null;
				}
				break;
			}
			default:
			}
			return true;
		}
	};

	Handler handler = new Handler(handlerCallback);
}
