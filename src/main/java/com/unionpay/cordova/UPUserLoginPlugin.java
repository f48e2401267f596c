/*
 * Runs the page's "login" action: when no user is stored it opens UPActivityLogin under request
 * code 101 and replies later from onActivityResult, and when a user is already stored it fails at
 * once. The CallbackContext is kept in a field between those two steps; both the success path and
 * sendLoginError set it to null after replying, so each login call gets at most one final reply.
 */
package com.unionpay.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.utils.ErrorMessages;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUserLoginPlugin extends UPCordovaPlugin {
	/**
	 * Null when no login reply is pending.
	 */
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		if ("login".equalsIgnoreCase(action)) {
			this.callbackContext = callbackContext;
			Activity c = mWebActivity;
			UPUserInfo info = UPDataEngine.getInstance(c.getApplicationContext()).getUserInfo();
			if (info == null) {
				Intent intent = new Intent(c, UPActivityLogin.class);
				intent.putExtra("type",
						IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
				startActivityForResult(this, intent, 101);
				c.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
				
				// An immediate NO_RESULT reply; the real answer arrives later through the stored
				// callbackContext.
				sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
			} else {
				// An already stored user is reported as error "10011", which reaches the page as
				// code "1".
				sendLoginError("10011");
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Maps an error code to the page-facing code: "10011" gives "1", "10012" gives "2" and
	 * anything else "3"; the message comes from ErrorMessages. Does nothing when no reply is
	 * pending.
	 */
	private void sendLoginError(String errorCode) {
		if (callbackContext == null) {
			return;
		}
		
		String code = "3";
		if ("10011".equals(errorCode)) {
			code = "1";
		} else if ("10012".equals(errorCode)) {
			code = "2";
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
		callbackContext = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results for other request codes are ignored here.
		if (101 == requestCode) {
			// Only result code 100 counts as a successful login; any other result code is reported
			// as error "10012", code "2".
			if (100 == resultCode) {
				if (callbackContext != null) {
					Context c = mWebActivity;
					UPUserInfo info = UPDataEngine.getInstance(c.getApplicationContext()).getUserInfo();
					
					JSONObject obj = new JSONObject();
					// The mobile phone is preferred; an empty or null one falls back to the user
					// name.
					String mobile = TextUtils.isEmpty(info.getMobilePhone()) ? info.getUserName() : info.getMobilePhone();
					try {
						obj.put("mobilephone", mobile);
						obj.put("userid", info.getUserID());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					sendResult(callbackContext, PluginResult.Status.OK, obj, false);
					callbackContext = null;
				}
			} else {
				sendLoginError("10012");
			}
		}
	}
}
