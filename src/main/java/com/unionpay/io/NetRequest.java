package com.unionpay.io;

/**
 * One request of the older protocol: the id its caller matches the reply with, and an optional
 * text (such as the card number asked about) that travels with it.
 */
public class NetRequest {
	/**
	 * The same id comes back in the callback, so one listener can tell its requests apart.
	 */
	private final int requestId;
	private final String extra;

	public NetRequest(int requestId) {
		this(requestId, null);
	}

	public NetRequest(int requestId, String extra) {
		this.requestId = requestId;
		this.extra = extra;
	}

	public final int getRequestId() {
		return requestId;
	}

	public final String getExtra() {
		return extra;
	}
}
