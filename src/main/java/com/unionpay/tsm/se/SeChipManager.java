package com.unionpay.tsm.se;

import android.content.Context;

/**
 * One connection to a secure element chip. APDUs go out as hex strings or bytes; a SELECT by AID
 * opens a logical channel in the given slot, and other commands go to the channel open there.
 */
public interface SeChipManager {

	String transmitApdu(String apdu);

	byte[] transmitBytes(byte[] apdu, int channel);

	void closeChannel(int channel);

	void closeAllChannels();

	void connect(SeReadyCallback callback, Context context);

	boolean isConnected();
}
