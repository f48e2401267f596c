/*
 * Handles the confirm button on a bill-payment screen by driving the owning UPActivityPayment
 * through its steps. It hides the keyboard, logs an analytics event chosen from the app's business
 * code, and remembers the number typed in. It then branches on the action given at construction.
 * For "prequery" it builds the request parameters and sends a pre-query. For "prepay" it assembles
 * an order map, updates the pay request and either saves history for a logged-in user or saves the
 * bill locally. Any other action closes the screen.
 */
package com.unionpay.activity.life.payment;

import android.text.TextUtils;
import android.view.View;

import com.unionpay.network.model.UPAppInfo;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;

import java.util.HashMap;
import java.util.Iterator;

public final class PaymentClickListener implements View.OnClickListener {
	final UPActivityPayment activity;
	private String action;

	public PaymentClickListener(UPActivityPayment activity2, String childAction) {
		this.activity = activity2;
		this.action = childAction;
	}

	@Override
	public final void onClick(View v) {
		this.activity.hideKeyboard();
		// Only the seven codes listed below log an event, and any other code logs nothing; for
		// example, code "s02" logs "chinaUnicomFeePayConfirm".
		String busCode = PayConstants.resolveBusCode(this.activity.appInfo);
		if (busCode.equals("1")) {
			this.activity.trackEventName("waterFeeInquiry");
		} else if (busCode.equals("2")) {
			this.activity.trackEventName("electricFeeInquiry");
		} else if (busCode.equals("3")) {
			this.activity.trackEventName("gasFeeInquiry");
		} else if (busCode.equals("28")) {
			this.activity.trackEventName("propertyFeeInquiry");
		} else if (busCode.equals("s01")) {
			this.activity.trackEventName("chinaMobileFeePayConfirm");
		} else if (busCode.equals("s02")) {
			this.activity.trackEventName("chinaUnicomFeePayConfirm");
		} else if (busCode.equals("s03")) {
			this.activity.trackEventName("chinaTelecomFeePayConfirm");
		}
		// The key is "usr_num" plus the app ID, so each app keeps its own last number, and empty
		// input leaves the stored value untouched.
		if (!TextUtils.isEmpty(this.activity.inputView.getInputText())) {
			UpPreferences.putString(this.activity, "usr_num" + this.activity.appInfo.getID(), this.activity.inputView.getInputText());
		}
		// The match ignores case, and a null action fails both tests, so it falls through to
		// finish().
		if ("prequery".equalsIgnoreCase(this.action)) {
			this.activity.showProgressDialog((CharSequence) LocalStrings.getString("tip_processing"));
			UPActivityPayment uPActivityPayment = this.activity;
			UPActivityPayment uPActivityPayment2 = this.activity;
			// The parameters are rebuilt from the activity's current action and extra on every
			// click, so a later click never reuses an earlier map.
			uPActivityPayment.requestParams = UPActivityPayment.buildRequestParams(this.activity.action, this.activity.extra);
			if (this.activity.pageKey != null) {
				this.activity.trackEventName(this.activity.pageKey + "_inquiry");
			}
			this.activity.sendPrequery(this.activity.requestParams);
		} else if ("prepay".equalsIgnoreCase(this.action)) {
			this.activity.showProgressDialog((CharSequence) LocalStrings.getString("tip_processing"));
			UPActivityPayment uPActivityPayment = this.activity;
			UPActivityPayment uPActivityPayment2 = this.activity;
			uPActivityPayment.requestParams = UPActivityPayment.buildRequestParams(this.activity.action, this.activity.extra);
			// The pay request is refreshed before buildQueryParams reads it, so the order map
			// starts from current values.
			this.activity.updatePayRequest();
			HashMap uporder = this.activity.buildQueryParams(this.activity.payRequest);
			// Each request parameter is copied into uporder, and a name that already exists there
			// takes the request parameter's value.
			Iterator it = this.activity.requestParams.keySet().iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				uporder.put(name, this.activity.requestParams.get(name));
			}
			// "qn" carries payInfo when there is one and the fixed value "00000000" otherwise.
			if (TextUtils.isEmpty(this.activity.payInfo)) {
				uporder.put("qn", "00000000");
			} else {
				uporder.put("qn", this.activity.payInfo);
			}
			// The finished order map is nested inside the request parameters under the key
			// "uporder".
			this.activity.requestParams.put("uporder", uporder);
			if (this.activity.pageKey != null) {
				this.activity.trackEventName(this.activity.pageKey + "_pay_apply");
			}
			if (this.activity.amountInput != null) {
				try {
					// The amount is parsed to an int and back to text, so "0120" becomes "120".
					// Text that cannot be parsed, or that is larger than an int, throws and leaves
					// the amount unchanged.
					this.activity.payRequest.setAmount("" + Integer.parseInt(UPUtils.extractNum(this.activity.amountInput.getInputText())));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (this.activity.remindBox != null) {
				// The remind flag is "1" when the box is checked and "0" when it is not, and it is
				// left unset when there is no box.
				this.activity.payRequest.setIsRemind(this.activity.remindBox.isChecked() ? "1" : "0");
			}
			// A logged-in user gets saveHistory() only; the bill save and remind steps run only
			// when there is no user info.
			if (this.activity.dataEngine.getUserInfo() != null) {
				uPActivityPayment = this.activity;
				uPActivityPayment.saveHistory();
			} else {
				boolean remindFlag;
				uPActivityPayment = this.activity;
				uPActivityPayment2 = this.activity;
				uPActivityPayment.saveBill(this.activity.appInfo.getID(), this.activity.payRequest, UPAppInfo.getStyle(this.activity.appInfo.getDest()));
				if (this.activity.remindBox != null && this.activity.remindBox.isChecked()) {
					remindFlag = true;
				} else {
					remindFlag = false;
				}
				// The checkbox state is stored per app ID, so the same app can show it again next
				// time.
				UpPreferences.putBoolean(this.activity, "remind_check_box" + this.activity.appInfo.getID(), remindFlag);
				// addRemind() runs only when the app allows reminders and the box is checked;
				// every other case goes straight on to the pending action.
				if (!this.activity.appInfo.canAddRemind() || !remindFlag) {
					uPActivityPayment = this.activity;
					uPActivityPayment2 = this.activity;
					uPActivityPayment.handleAction(this.activity.pendingAction);
				} else {
					this.activity.addRemind();
				}
			}
		} else {
			this.activity.finish();
		}
	}
}
