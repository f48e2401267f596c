/*
 * Listener reporting completion, or an error with its message.
 */
package com.unionpay.utils.hce;

public abstract interface HceStatusListener {

	public abstract void onError(String errorMsg);

	public abstract void onFinish();
}
