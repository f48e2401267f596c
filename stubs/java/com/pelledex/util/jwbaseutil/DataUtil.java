/*
 * Stand-in for the NFC mini-pay SDK's data helper (com.pelledex.util.jwbaseutil, not served): hex,
 * sub-arrays, amounts and the terminal's date and time, as the trade command handler uses them.
 */
package com.pelledex.util.jwbaseutil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DataUtil {

    private DataUtil() {
    }

    public static String bytesToHex(byte[] data) {
        return HexUtil.bytesToHex(data);
    }

    public static byte[] hexToBytes(String hex) {
        return HexUtil.hexToBytes(hex);
    }

    public static String toHexString(byte[] data, int len) {
        return HexUtil.toHex(data, len);
    }

    /** The bytes of the text (the host's commands are ASCII), as hex. */
    public static String stringToHex(String text) {
        return HexUtil.bytesToHex(text.getBytes());
    }

    /** Bytes from (inclusive) to (exclusive), cut at the end of the array. */
    public static byte[] subBytes(byte[] data, int from, int to) {
        return HexUtil.copyRange(data, Math.min(from, data.length), Math.min(to, data.length));
    }

    /** The bytes as an unsigned big-endian number. */
    public static int bytesToInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static boolean toBoolean(int value) {
        return value != 0;
    }

    /** An amount in cents ("000000001050") as yuan ("10.50"). */
    public static String formatAmount(String cents) {
        return new DecimalFormat("0.00").format(Long.parseLong(cents) / 100.0);
    }

    /** The terminal date, YYMMDD (tag 9A). */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }

    /** The terminal time, HHMMSS (tag 9F21). */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }
}
