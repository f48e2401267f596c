/*
 * Listener notified of a cancellation, or of a card error with its CPSError and message.
 */
package com.unionpay.utils.hce;

import com.gieseckedevrient.android.hceclient.CPSError;

public abstract interface HceErrorListener {

	public abstract void onCancel();

	public abstract void onCardError(CPSError cpsError, String errorMsg);
}
