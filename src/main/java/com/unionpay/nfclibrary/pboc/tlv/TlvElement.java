/*
 * Holds one parsed TLV element: the tag and value as hex plus the raw length bytes, all set by
 * TlvParser through package access.
 */
package com.unionpay.nfclibrary.pboc.tlv;

/**
 * TlvElement
 * 
 */
public final class TlvElement {
	String tag = "";
	String value = "";
	byte[] lengthBytes;

	TlvElement() {
	}

	public final String getValue() {
		return value;
	}
}
