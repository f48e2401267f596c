/*
 * Handles the query button on the traffic-penalty screen. It always logs "carPenaltyInquiry" and
 * hides the keyboard. A "prequery" action, matched without regard to case, stores fresh request
 * parameters in the activity's result field and sends them. Any other action closes the screen.
 */
package com.unionpay.activity.life.payment;

import android.view.View;

import com.unionpay.utils.LocalStrings;

public final class TrafficPaymentClickListener implements View.OnClickListener {
	final UPActivityTrafficPayment activity;
	private String action;

	public TrafficPaymentClickListener(UPActivityTrafficPayment activity, String childAction) {
		this.activity = activity;
		this.action = childAction;
	}

	@Override
	public final void onClick(View v) {
		this.activity.trackEventName("carPenaltyInquiry");
		this.activity.hideKeyboard();
		if ("prequery".equalsIgnoreCase(this.action)) {
			this.activity.showProgressDialog((CharSequence) LocalStrings.getString("tip_processing"));
			this.activity.result = UPActivityTrafficPayment.buildRequestParams(this.activity.action, this.activity.appInfo);
			if (this.activity.pageKey != null) {
				this.activity.trackEventName(this.activity.pageKey + "_inquiry");
			}
			this.activity.sendPrequery(this.activity.result);
			// Returning here keeps a sent pre-query from also closing the screen.
			return;
		}
		this.activity.finish();
	}
}
