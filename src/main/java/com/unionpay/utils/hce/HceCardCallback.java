/*
 * Callback that receives a ready CPSPaymentCard or an error message.
 */
package com.unionpay.utils.hce;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

public interface HceCardCallback {
	void onCardReady(CPSPaymentCard cpsPaymentCard);

	void onFailure(String errorMsg);
}
