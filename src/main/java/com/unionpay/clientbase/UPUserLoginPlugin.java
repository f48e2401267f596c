/*
 * Runs the login flow for the web page. login opens the native login activity with request code
 * 106 when no user is stored, and the result in onActivityResult decides the answer. The pending
 * callback lives in loginCallback and is cleared after each final answer, so a stored callback
 * gets at most one OK or ERROR.
 */
package com.unionpay.clientbase;

import android.content.Context;
import android.content.Intent;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.UserData;
import com.unionpay.utils.EncryptUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUserLoginPlugin extends UPCordovaPlugin {
	
	private CallbackContext loginCallback;
	
	/**
	 * Maps internal codes to the page's codes: "10011" to "1", "10012" to "2", and anything else,
	 * such as "10013", to "3"; desc is the looked-up message for the original code. Does nothing
	 * if no login is pending.
	 */
	private void sendLoginError(String errorCode) {
		if (loginCallback != null) {
			String code;
                        if ("10011".equals(errorCode)){
                            code = "1";
                        } else if ("10012".equals(errorCode)) {
                            code = "2";
                        } else {
                            code = "3";
                        }
            String desc = EncryptUtil.getErrorMessage(errorCode);
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", code);
                obj.put("desc", desc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(loginCallback, PluginResult.Status.ERROR, obj, false);
			loginCallback = null;
		}
	}

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		if ("login".equalsIgnoreCase(action)) {
			loginCallback = callbackContext;
			Context context = mWebActivity;
			UserData data = AppDataManager.getInstance(context.getApplicationContext())
					.getUserData();
			if (data == null) {
				Intent intent = new Intent();
				intent.setClassName(context,
						"com.unionpay.client3.personalcenter.UPActivityLogin");
				// The login activity receives type 2 and reports back under request code 106.
				intent.putExtra("type", 2);
				startActivityForResult(this, intent, 106);
				sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
			} else {
				// A user who is already stored makes the call fail with page code "1" instead of
				// opening login.
				sendLoginError("10011");
			}
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (106 == requestCode) {
			// Result code 1 is success: the name and id are read from AppDataManager after the
			// login screen returns.
			if (1 == resultCode) {
				// 返回登录成功的时候，应该是回到WebActivity界面。于是，在这里看看有没有相应的回调。
				if (loginCallback != null) {
					Context context = mWebActivity;
					UserData userData = AppDataManager.getInstance(
							context.getApplicationContext()).getUserData();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("username", userData.getUserName());
                        obj.put("userid", userData.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					sendResult(loginCallback, PluginResult.Status.OK,obj, false);
			        loginCallback = null;
				}
			} else if (2 == resultCode) {
				// Result 2 maps to page code "2"; any other result, such as 0, maps to "3".
				sendLoginError("10012");
			} else {
				sendLoginError("10013");
			}
		}
	}

}
