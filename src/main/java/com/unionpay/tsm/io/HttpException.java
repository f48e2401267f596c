package com.unionpay.tsm.io;

/**
 * The server answered with an HTTP status other than 200.
 */
public class HttpException extends Exception {

	private final int statusCode;

	public HttpException(int statusCode) {
		super("HTTP " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
