/*
 * Serves two page actions on the stored user, matched ignoring case: "getUserInfo" replies with a
 * phone-style name and the user id, or with an error object when no user is stored, and
 * "clearLoginStatus" erases the stored user info and tells GestureManager the user logged out.
 * Unknown actions return false.
 */
package com.unionpay.cordova;

import android.content.Context;

import com.unionpay.data.UPDataEngine;
import com.unionpay.gesture.GestureManager;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.UPUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUserInfoPlugin extends UPCordovaPlugin {

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		Context c = mWebActivity;
		if ("getUserInfo".equalsIgnoreCase(action)) {
			UPUserInfo info = UPDataEngine.getInstance(c.getApplicationContext()).getUserInfo();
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
					String name = info.getUserName();
					// The user name is sent only when it passes verifyMobile; otherwise the stored
					// mobile phone is used, so a name such as "alice" falls back to the phone
					// number.
					if (UPUtils.verifyMobile(name)) {
						name = info.getUserName();
					} else {
						name = info.getMobilePhone();
					}
					// A null value becomes "" so the "mobilephone" key always holds a string.
					if (name == null) {
						name = "";
					}

					obj.put("mobilephone", name);
					obj.put("userid", info.getUserID());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sendResult(callbackContext, PluginResult.Status.OK, obj, false);
			}
			return true;
		} else if ("clearLoginStatus".equalsIgnoreCase(action)) {
			// With the stored info set to null, later getUserInfo calls take the error path.
			UPDataEngine.getInstance(c.getApplicationContext()).setUserInfo(null);
	        GestureManager.getInstance(c.getApplicationContext()).onLogoutByUser();
			return true;
		} else {
			return false;
		}
	}

}
