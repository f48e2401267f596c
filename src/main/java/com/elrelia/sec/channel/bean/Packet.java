/*
 * Pairs a tag byte with a data array. The data constructor fixes the tag at 81; the no-argument
 * one leaves tag 0 and data null.
 */
package com.elrelia.sec.channel.bean;

public final class Packet {
	private byte tag;
	private byte[] data;

	public final byte getTag() {
		return this.tag;
	}

	public final byte[] getData() {
		return this.data;
	}

	public Packet() {
	}

	public Packet(byte[] data) {
		this.tag = 81;
		this.data = data;
	}
}
