/*
 * Static byte helpers: big-endian two-byte conversion, joining arrays in order, and adding one to
 * a byte array in place.
 */
package com.elrelia.sec.channel.util;

public final class ByteUtils {
	public static int bytesToShort(byte[] bytes) {
		// Reads bytes[0] as the high byte, so {0x01, 0x02} gives 258. The result is unsigned, 0 to
		// 65535, and the array needs at least two bytes.
		return ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
	}

	public static byte[] shortToBytes(short value) {
		return new byte[] { (byte) (value >> 8 & 0xFF), (byte) (value & 0xFF) };
	}

	public static byte[] concat(byte[]... arrays) {
		int i = 0;
		int j = 0;
		for (i = 0; i < arrays.length; i++) {
			j += arrays[i].length;
		}
		byte[] result = new byte[j];
		int k = 0;
		for (i = 0; i < arrays.length; i++) {
			j = arrays[i].length;
			System.arraycopy(arrays[i], 0, result, k, j);
			k += j;
		}
		return result;
	}

	public static byte[] increment(byte[] bytes) {
		// Adds one starting at the last byte and carries left while a byte wraps to 0, so {0x00,
		// 0xFF} becomes {0x01, 0x00}. An array of all 0xFF becomes all zeros.
		for (int i = bytes.length; i-- > 0 && ++bytes[i] == 0;)
			;
		return bytes;
	}
}
