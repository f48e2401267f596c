/*
 * Receives a share's outcome: success, cancellation, or failure with a type and code.
 */
package com.unionpay.share;

public interface ShareCallback {

	public void onSuccess();

	public void onFailure(int type, int errCode, String message);

	public void onCancel();
}
