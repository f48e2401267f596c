/*
 * Handles taps on the card check screen's next button: it records two tracking events, shows a
 * progress dialog and calls submitPan, which validates the joined input and sends the matching
 * request.
 */
package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.utils.LocalStrings;

final class ScanCardNextClickListener
		implements View.OnClickListener {

	final UPActivityScanCardCheck activity;

	ScanCardNextClickListener(final UPActivityScanCardCheck activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.onCancel2() == null) {
			activity.showToastWithIconMessage(LocalStrings.getString("error_item_incorrect") + LocalStrings.getString("name_item_pan"));
			return;
		}

		activity.trackEventName("bindcardRealAuthenUnsupport");
		activity.trackEventName("bankcard_link_input_cardNO_next");
		activity.showProgressDialog(LocalStrings.getString("tip_processing"));
		activity.submitPan();
	}
}
