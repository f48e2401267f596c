/*
 * Cordova plugin that starts a payment from web code. The pay action stores tn, mode and the
 * optional urlIndex in fields, posts message 1 to a handler, and replies NO_RESULT with the flag
 * true. The handler then calls the activity's startWebPay with this plugin, or fails at once when
 * tn is empty. onPaySucceed, onPayFailed and onPayCanceled send the final reply with codes 00, 02
 * and 01 and clear the stored callback.
 */
package com.unionpay.cordova;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.utils.LocalStrings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebPayPlugin extends UPCordovaPlugin implements Handler.Callback {

	private String transactionNumber;
	private String mode;
	private String urlIndex;

	private Handler handler = null;

	private CallbackContext callbackContext = null;

	public UPWebPayPlugin() {
		// A Handler built this way binds to the looper of the constructing thread, so
		// handleMessage runs on that thread.
		handler = new Handler(this);
	}

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if ("pay".equalsIgnoreCase(action)) {
			String params = args.getString(0);
			JSONObject jsonObject = new JSONObject(params);
			transactionNumber = jsonObject.getString("tn");
			mode = jsonObject.getString("mode");
			try {
				urlIndex = jsonObject.getString("urlIndex");
			} catch (JSONException e) {
				// urlIndex is optional
				urlIndex = null;
			}
			handler.sendEmptyMessage(1);
			// Kept for the onPay methods, each of which replies once and then sets it to null.
			this.callbackContext = callbackContext;
			sendResult(callbackContext, Status.NO_RESULT, true);
			result = true;
		}

		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean isOk = true;
		switch (msg.what) {
		case 1:
			// An empty tn replies right away with failure code 02 and does not start the payment.
			if (TextUtils.isEmpty(transactionNumber)) {
				onPayFailed();
			} else {
				mWebActivity.startWebPay(this, this.transactionNumber,
						this.mode, this.urlIndex);
			}
			break;
		// Any other message code returns false, so the handler treats it as unhandled.
		default:
			isOk = false;
			break;
		}
		return isOk;
	}

	protected void onPayCanceled() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "01");
			jsonObject.put("desc",
					LocalStrings.getString("tip_pay_cancel"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(callbackContext, Status.ERROR, jsonObject, false);
		callbackContext = null;
	}

	protected void onPayFailed() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "02");
			jsonObject.put("desc",
					LocalStrings.getString("tip_pay_error"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(callbackContext, Status.ERROR, jsonObject, false);
		callbackContext = null;
	}

	protected void onPaySucceed() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "00");
			jsonObject.put("desc",
					LocalStrings.getString("tip_pay_success"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(callbackContext, Status.OK, jsonObject, false);
		callbackContext = null;
	}

}
