/*
 * Holds one frame: a type byte, a payload array, a separate length and a link to a following
 * frame, so frames can form a singly linked chain. The setters never check length against
 * payload.length.
 */
package com.elrelia.sec.channel.bean;

public final class ChannelFrame {
	private ChannelFrame next;
	private byte type;
	private byte[] payload;
	private int length;

	public final byte getType() {
		return this.type;
	}

	public final int getLength() {
		return this.length;
	}

	public final byte[] getPayload() {
		return this.payload;
	}

	public final ChannelFrame getNext() {
		return this.next;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public final void setNext(ChannelFrame next) {
		this.next = next;
	}
}
