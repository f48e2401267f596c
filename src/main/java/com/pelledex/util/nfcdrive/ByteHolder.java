/*
 * Base wrapper for a raw byte array that prints as hex; a null array is replaced by a one-element
 * default. It also carries resultText, a static string shared across all sessions that collects
 * card response data.
 */
package com.pelledex.util.nfcdrive;

import com.pelledex.util.jwbaseutil.HexUtil;

public class ByteHolder {
    protected byte[] data;
    public static final byte[] EMPTY_BYTES = new byte[1];
    public static String resultText;

    protected ByteHolder(byte[] bArr) {
        if (bArr == null) {
            bArr = EMPTY_BYTES;
        }
        this.data = bArr;
    }

    @Override
    public String toString() {
        return HexUtil.toHex(this.data, this.data.length);
    }
}
