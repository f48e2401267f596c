/*
 * Shared byte constants for card status handling: an empty array, and the two-byte 6F00 status
 * used when a transmission fails.
 */
package com.pelledex.util.nfcdrive;

public final class StatusWords extends ByteHolder {
    public static final byte[] NO_DATA;
    public static final byte[] FAILURE_STATUS;

    static {
        byte[] bArr = new byte[0];
        NO_DATA = bArr;
        byte[] bArr2 = new byte[2];
        bArr2[0] = 111;
        FAILURE_STATUS = bArr2;
    }

    protected StatusWords() {
        super(null);
    }
}
