/*
 * Holds a tag's ID bytes; a null ID is replaced by ByteHolder's default array.
 */
package com.pelledex.util.nfcdrive;

public final class TagId extends ByteHolder {
    public TagId(byte[] bArr) {
        super(bArr);
    }
}
