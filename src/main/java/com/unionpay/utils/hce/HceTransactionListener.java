/*
 * Listener for payment transactions, receiving the CPSPaymentTransaction plus finish, cancel and
 * error callbacks, the last two with a message.
 */
package com.unionpay.utils.hce;

import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;

public abstract interface HceTransactionListener {

	public abstract void onTransaction(
			CPSPaymentTransaction cpsPaymentTransaction);

	public abstract void onTransactionCancel(String errorMsg);

	public abstract void onTransactionError(String errorMsg);

	public abstract void onTransactionFinish();
}
