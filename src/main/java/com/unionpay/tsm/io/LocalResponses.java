package com.unionpay.tsm.io;

import com.unionpay.tsm.data.io.UPTsmStatus;

/**
 * Answers kept on the device for request types that must not reach the server.
 */
public final class LocalResponses {

	private LocalResponses() {
	}

	/**
	 * The reply for a request type answered locally: the server does not support it here.
	 */
	public static String getResponse(int type) {
		return "{\"body\":{\"status\":{\"statusCode\":\"" + UPTsmStatus.SERVER_NOT_SUPPORT
				+ "\",\"statusDescription\":\"" + UPTsmStatus.getLocalErrorMsg(UPTsmStatus.SERVER_NOT_SUPPORT)
				+ "\"}}}";
	}
}
