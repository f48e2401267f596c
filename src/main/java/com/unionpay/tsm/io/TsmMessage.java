package com.unionpay.tsm.io;

/**
 * A request the TSM screens send, named by its type code.
 */
public class TsmMessage {

	private final int type;

	public TsmMessage(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
