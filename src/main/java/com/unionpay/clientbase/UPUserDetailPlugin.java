/*
 * Answers getUserDetail with the stored user's mobile, id and name as a JSON object. When no user
 * data is stored, it answers with an error object holding code and desc.
 */
package com.unionpay.clientbase;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.UserData;
import com.unionpay.utils.EncryptUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUserDetailPlugin extends UPCordovaPlugin {
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		if ("getUserDetail".equalsIgnoreCase(action)) {
			UserData data = AppDataManager.getInstance(
					mWebActivity.getApplicationContext()).getUserData();
			if (data == null) {
				// didFailWithError
				String code = "10014";
				// code is fixed at "10014", so errorCode is always "1" here.
				String errorCode = "10014".equals(code) ? "1" : "2";
				String des = EncryptUtil.getErrorMessage("");

				JSONObject obj = new JSONObject();
				try {
					obj.put("code", errorCode);
					obj.put("desc", des);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// ERROR carries a JSON object, not a string, so the page reads code and desc from
				// it.
				sendResult(callbackContext, PluginResult.Status.ERROR,obj,false);
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("mobilephone", data.getMobile());
					obj.put("userid", data.getUserId());
					// Unlike getUserInfo, this reply also carries username.
					obj.put("username", data.getUserName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendResult(callbackContext, PluginResult.Status.OK,obj,false);
			}
			return true;
		}
		return false;
	}
}
