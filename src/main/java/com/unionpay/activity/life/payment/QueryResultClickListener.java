/*
 * Handles the confirm button on a bill query-result screen. It shows a progress dialog first, then
 * takes one of three routes based on the activity's queryFromFlag and whether user info exists.
 * Flags 2 and 3 go straight to the activity's action. A logged-in user saves a bill record.
 * Otherwise the bill is saved locally, and the code either logs a pay-confirm event and runs the
 * action or calls onScanPhoto().
 */
package com.unionpay.activity.life.payment;

import android.view.View;

import com.unionpay.network.model.UPAppInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;

final class QueryResultClickListener implements View.OnClickListener {
	final UPActivityQueryResult activity;
	private String action;

	public QueryResultClickListener(UPActivityQueryResult activity, String childAction) {
		this.activity = activity;
		this.action = childAction;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showProgressDialog((CharSequence) LocalStrings.getString("tip_processing"));
		// This check comes before the login check, so flags 2 and 3 skip saving the bill even when
		// no user is logged in.
		if (this.activity.queryFromFlag == 2 || this.activity.queryFromFlag == 3) {
			this.activity.handleAction(this.activity.action);
		} else if (this.activity.dataEngine.getUserInfo() != null) {
			this.activity.saveBillRecord();
		} else {
			this.activity.saveBill(this.activity.appInfo.getID(), this.activity.payInfo, UPAppInfo.getStyle(this.activity.appInfo.getDest()));
			// onScanPhoto() is chosen only when all three hold: the flag is 1, the app allows
			// reminders and remindChecked is true.
			if (this.activity.queryFromFlag != 1 || !this.activity.appInfo.canAddRemind() || !this.activity.remindChecked) {
				String busCode = PayConstants.resolveBusCode(this.activity.appInfo);
				// Codes other than these five log no event, but handleAction still runs.
				if (busCode.equals("1")) {
					this.activity.trackEventName("waterFeePayConfirm");
				} else if (busCode.equals("2")) {
					this.activity.trackEventName("electricFeePayConfirm");
				} else if (busCode.equals("3")) {
					this.activity.trackEventName("gasFeePayConfirm");
				} else if (busCode.equals("28")) {
					this.activity.trackEventName("propertyFeePayConfirm");
				} else if (busCode.equals("26")) {
					this.activity.trackEventName("carPenaltyPayConfirm");
				}
				this.activity.handleAction(this.activity.action);
			} else {
				this.activity.onScanPhoto();
			}
		}
	}
}
