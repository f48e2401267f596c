package com.unionpay.iccard;

import android.content.Context;

import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.tsm.se.SeUtils;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

import java.util.Locale;

/**
 * The IC card on the SIM (UICC), reached through the Open Mobile API reader whose name starts with
 * "SIM". A SELECT by AID opens a logical channel in the given slot; other commands go to the
 * channel open there. Failures answer SeUtils.DEFAULT_RESPONSE.
 */
public final class UPICCardManager implements SeChipManager, SEService.CallBack {

	private static final UPICCardManager instance = new UPICCardManager();

	private SEService seService;
	private Session session;
	/**
	 * There is one logical channel per slot, 0 to 2. A larger channel number falls back to slot 0
	 * in transmitBytes.
	 */
	private final Channel[] channels = new Channel[3];
	private SeReadyCallback callback;

	private UPICCardManager() {
	}

	public static UPICCardManager getInstance() {
		return instance;
	}

	@Override
	public synchronized void connect(SeReadyCallback callback, Context context) {
		this.callback = callback;
		if (isConnected()) {
			// When the service is already bound, the callback is answered at once instead of
			// binding again.
			serviceConnected(seService);
		} else {
			seService = new SEService(context, this);
		}
	}

	@Override
	public void serviceConnected(SEService service) {
		// The callback is taken and cleared before it is called, so each connect gets at most one
		// onReady, even if the service calls back again.
		SeReadyCallback cb = callback;
		callback = null;
		if (cb != null) {
			cb.onReady();
		}
	}

	@Override
	public synchronized boolean isConnected() {
		return seService != null && seService.isConnected();
	}

	@Override
	public String transmitApdu(String apdu) {
		return SeUtils.bytesToHex(transmitBytes(SeUtils.hexToBytes(apdu), 0));
	}

	@Override
	public synchronized byte[] transmitBytes(byte[] apdu, int channel) {
		int slot = channel < channels.length ? channel : 0;
		String command = SeUtils.bytesToHex(apdu).toUpperCase(Locale.US);
		try {
			// This detects a SELECT by name with a body. Hex characters 2 to 8 are INS P1 P2 and
			// characters 8 to 10 are Lc. For example, in 00A40400051122334455, Lc is 05 and the
			// AID is the next 10 hex characters.
			if (command.length() > 10 && command.substring(2, 8).equals("A40400")) {
				// Any channel already in the slot is closed before a new one takes its place.
				closeChannel(slot);
				int lc = Integer.parseInt(command.substring(8, 10), 16);
				// The card's answer to the select comes back as the result, and the APDU itself is
				// not sent over a channel.
				channels[slot] = openSession().openLogicalChannel(SeUtils.hexToBytes(command.substring(10, 10 + lc * 2)));
				return channels[slot].getSelectResponse();
			}
			// A slot with no open channel throws here, which ends in DEFAULT_RESPONSE.
			return channels[slot].transmit(apdu);
		} catch (Exception e) {
			e.printStackTrace();
			return SeUtils.DEFAULT_RESPONSE;
		}
	}

	private Session openSession() throws Exception {
		if (session == null) {
			// The session opens on the first reader whose name starts with "SIM" and is reused
			// after that. With no such reader it stays null, and the select fails into
			// DEFAULT_RESPONSE.
			for (Reader reader : seService.getReaders()) {
				if (reader.getName().startsWith("SIM")) {
					session = reader.openSession();
					break;
				}
			}
		}
		return session;
	}

	@Override
	public synchronized void closeChannel(int channel) {
		// An out-of-range or empty slot is ignored.
		if (channel < channels.length && channels[channel] != null) {
			channels[channel].close();
			channels[channel] = null;
		}
	}

	@Override
	public synchronized void closeAllChannels() {
		for (int i = 0; i < channels.length; i++) {
			closeChannel(i);
		}
		// The channels are closed before the session they belong to. The next SELECT opens a new
		// session.
		if (session != null) {
			session.close();
			session = null;
		}
	}
}
