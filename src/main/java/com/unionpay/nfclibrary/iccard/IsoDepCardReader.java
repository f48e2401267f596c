/*
 * Adapts an ISO-DEP tag to CardTransceiver: it turns a hex command string into bytes, sends them
 * through IsoDep and returns the response as hex. Instances come only from create, which returns
 * null when the tag lacks IsoDep, so callers must check the result before use.
 */
package com.unionpay.nfclibrary.iccard;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.unionpay.nfclibrary.internel.CardTransceiver;
import com.unionpay.nfclibrary.utils.ByteUtils;
import com.unionpay.nfclibrary.utils.NfcUtils;

import java.io.IOException;

/**
 * IsoDepCardReader
 *
 */
public class IsoDepCardReader implements CardTransceiver {
	
	private static final String TAG = IsoDepCardReader.class.getSimpleName();
	private Tag tag = null;
	private IsoDep isoDep = null;
	
	private IsoDepCardReader(Tag tag) {
		super();
		this.tag = tag;
		this.isoDep = IsoDep.get(tag);
	}
	
	public static IsoDepCardReader create(Tag tag) {
		IsoDepCardReader card = null;
		if (NfcUtils.hasTechnology(IsoDep.class, tag)) {
			card = new IsoDepCardReader(tag);
		}
		return card;
	}
	
	private byte[] transceiveBytes(byte[] command) {
		byte[] response = new byte[0];
	    try {
	      response = isoDep.transceive(command);
	    } catch (IOException e) {
	      // An I/O failure is only printed; the method then returns the empty array, so the caller
	      // sees an empty response instead of an exception.
	      e.printStackTrace();
	    }
	    return response;
	 }

	/* (non-Javadoc)
	 * @see com.unionpay.nfclibrary.internel.CardTransceiver#transmit(java.lang.String)
	 */
	@Override
	public final String transmit(String commandHexString) {
		return ByteUtils.bytesToHex(transceiveBytes(ByteUtils.hexToBytes(commandHexString)));
	}
}
