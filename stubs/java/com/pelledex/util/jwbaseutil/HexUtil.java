/*
 * Stand-in for the NFC mini-pay SDK's hex helper (com.pelledex.util.jwbaseutil, not served): the
 * conversions between bytes and upper-case hex that the SDK's card session and trade thread use.
 */
package com.pelledex.util.jwbaseutil;

public final class HexUtil {

    private HexUtil() {
    }

    /** The first len bytes as upper-case hex. */
    public static String toHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(data[i] & 0xF, 16)));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] data) {
        return data == null ? "" : toHex(data, data.length);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Bytes from (inclusive) to (exclusive). */
    public static byte[] copyRange(byte[] data, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }
}
