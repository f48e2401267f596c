/*
 * Answers the page's "getUserDetail" action, matched ignoring case, with the stored user's mobile
 * phone, user id and user name from UPDataEngine, or with an error object when no user info is
 * stored. Any other action returns false, so Cordova treats it as unhandled.
 */
package com.unionpay.cordova;

import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.utils.ErrorMessages;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUserDetailPlugin extends UPCordovaPlugin {

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		if ("getUserDetail".equalsIgnoreCase(action)) {
			UPUserInfo info = UPDataEngine.getInstance(mWebActivity.getApplicationContext()).getUserInfo();
			if (info == null) {
				String errorCode = "10014";
				String code = "2";
				// The error object carries code "1" and the message looked up for "10014".
				if ("10014".equals(errorCode)) {
					code = "1";
				}
				
				String desc = ErrorMessages.getErrorMessage(errorCode);
				JSONObject obj = new JSONObject();
				try {
					obj.put("code", code);
					obj.put("desc", desc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendResult(callbackContext, PluginResult.Status.ERROR, obj, false);
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("mobilephone", info.getMobilePhone());
					obj.put("userid", info.getUserID());
					obj.put("username", info.getUserName());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The three keys are filled straight from the stored user info, with no fallback
				// for empty values.
				sendResult(callbackContext, PluginResult.Status.OK, obj, false);
			}
			
			return true;
		} else {
			return false;
		}
	}

}
