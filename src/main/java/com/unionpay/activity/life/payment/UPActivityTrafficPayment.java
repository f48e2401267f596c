package com.unionpay.activity.life.payment;

import android.view.View;
import android.view.ViewGroup;

import com.unionpay.network.model.UPAppInfo;

import java.util.HashMap;

/**
 * Traffic fine payment: the payment page with the fine's form (plate, car and engine numbers); its
 * button only asks for the fines (prequery), which the query result screen then pays.
 */
public class UPActivityTrafficPayment extends UPActivityPayment {

	/** The request of the last query. */
	HashMap<String, Object> result;

	/** The form's values under the app's business code, with the app they are for. */
	static HashMap<String, Object> buildRequestParams(ViewGroup form, UPAppInfo app) {
		HashMap<String, Object> params = buildRequestParams(form, app.getBusCode());
		// Put after the form values, so a form field named "app_id" is replaced by the app's ID.
		params.put("app_id", app.getID());
		return params;
	}

	@Override
	protected View.OnClickListener submitListener(String btnAction) {
		return new TrafficPaymentClickListener(this, btnAction);
	}

	@Override
	protected boolean offersRemind() {
		// Traffic fine payments never offer a reminder.
		return false;
	}
}
