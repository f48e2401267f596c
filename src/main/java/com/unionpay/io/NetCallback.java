package com.unionpay.io;

/** Receives, on the main thread, the reply text of a request or its error code and message. */
public interface NetCallback {
	void onResult(NetRequest request, String result);

	/**
	 * code is a local code such as "10001" or "10007". msg may be null.
	 */
	void onError(NetRequest request, String code, String msg);
}
