/*
 * Hex-encodes SHA-1 digests and raw bytes; HceCardStore uses sha1Hex to build the keys of its card
 * records.
 */
package com.unionpay.utils.hce;

import android.util.Log;

import java.security.MessageDigest;

public class HashUtils {
	static final String TAG = HashUtils.class.getSimpleName();

	/**
	 * Hashes the default-charset bytes into 40 lowercase hex characters. Any exception, including
	 * one from a null input, yields "", and callers then fall back to the raw value.
	 */
	public static final String sha1Hex(String str) {
		String output = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			MessageDigest digest = md;

			digest.update(str.getBytes());

			byte[] messageDigest = digest.digest();

			StringBuffer hexString = new StringBuffer();

			byte[] digestBytes;
			int j = (digestBytes = messageDigest).length;
			for (int i = 0; i < j; i++) {
				byte element = digestBytes[i];
				String h = Integer.toHexString(element & 0xFF);
				if (h.length() < 2) {
					hexString.append(0);
				}
				hexString.append(h);
			}
			output = hexString.toString();
		} catch (Exception e) {
		}
		return output;
	}

	/**
	 * Gives two uppercase hex digits per byte; null input gives null, and every call logs a
	 * verbose line.
	 */
	public static String bytesToHexString(byte[] aid) {
		String ret = null;
		if (aid != null) {
			StringBuffer sb = new StringBuffer(aid.length * 3);
			byte[] bytes = aid;
			int j = aid.length;
			for (int i = 0; i < j; i++) {
				int b = bytes[i];
				String hex = Integer.toHexString(b & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				sb.append(hex);
			}
			ret = sb.toString().toUpperCase();
		}
		Log.v(TAG, "binaryArrayToHexString() end");
		return ret;
	}

}
