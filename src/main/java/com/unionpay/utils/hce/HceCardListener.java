/*
 * Listener interface reporting a ready CPSPaymentCard or a failure message.
 */
package com.unionpay.utils.hce;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

public abstract interface HceCardListener {

	public abstract void onCardReady(CPSPaymentCard cpsPaymentCard);

	public abstract void onFailure(String errorMsg);
}
