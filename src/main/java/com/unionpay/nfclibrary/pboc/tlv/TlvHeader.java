/*
 * Holds a tag and its declared byte length with no value, as produced by TlvParser.parseHeaders.
 */
package com.unionpay.nfclibrary.pboc.tlv;

/**
 * TlvHeader
 *
 */
public final class TlvHeader {
    String tag = "";
    int length = 0;

    TlvHeader() {
	}

	public final String getTag() {
		return tag;
	}

	public final int getLength() {
		return length;
	}
}
