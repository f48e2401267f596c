/*
 * Listener reporting success, or failure with an error message.
 */
package com.unionpay.utils.hce;

public abstract interface HceResultListener {

	public abstract void onFailure(String errorMsg);

	public abstract void onSuccess();
}
