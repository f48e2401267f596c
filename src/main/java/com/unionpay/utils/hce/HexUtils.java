/*
 * Converts between byte arrays and uppercase hex text, and checks APDU status words.
 */
package com.unionpay.utils.hce;

public final class HexUtils {

	/**
	 * Converts the first offset bytes; a null buffer or an offset of zero or less gives null.
	 */
	public static final String toHexString(byte[] buffer, int offset) {
		StringBuilder builder = new StringBuilder("");
		String ret = null;
		if ((buffer != null) && (offset > 0)) {
			for (int i = 0; i < offset; i++) {
				String temp = Integer.toHexString(buffer[i] & 0x00FF);// 必须先转换为int
																		// 在转换为16进制
				if (temp.length() < 2) {
					builder.append(0);
				}
				builder.append(temp);
			}
			ret = builder.toString().toUpperCase();
		}
		return ret;
	}

	/**
	 * 转成byte数组
	 */
	public static final byte[] hexToBytes(String hex) {
		byte[] ret = null;
		if ((hex != null) && (!hex.equals(""))) {
			hex = hex.toUpperCase();
			// Null or empty input gives null. Each pair maps to a high then a low nibble, so
			// "9f38" becomes 9F 38, and an odd trailing digit is dropped.
			int rLen = hex.length() / 2;
			char[] HexChar = hex.toCharArray();
			ret = new byte[rLen];
			final int DIGIT_0 = 16;
			for (int i = 0; i < rLen; i++) {
				ret[i] = (byte) (((byte) "0123456789ABCDEF".indexOf(HexChar[i * 2])) * DIGIT_0 | ((byte) "0123456789ABCDEF"
						.indexOf(HexChar[i * 2 + 1])));
			}
		}
		return ret;
	}

	/**
	 * True when the last four characters are 9000 in any case, the success status word that ends a
	 * hex APDU response.
	 */
	public static boolean isSuccessStatus(String status) {
		if ((status == null) || (status.length() < 4)) {
			return false;
		}
		return status.substring(status.length() - 4).equalsIgnoreCase("9000");
	}

}
