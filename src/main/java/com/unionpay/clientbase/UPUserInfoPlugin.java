/*
 * Handles two user-data actions. getUserInfo returns the stored user's mobile and id, or an error
 * object when none is stored. clearLoginStatus wipes the user data from both AppDataManager and
 * SessionManager.
 */
package com.unionpay.clientbase;

import android.content.Context;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.UserData;
import com.unionpay.utils.EncryptUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUserInfoPlugin extends UPCordovaPlugin {

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		Context context = mWebActivity;
		if ("getUserInfo".equalsIgnoreCase(action)) {
			UserData data = AppDataManager.getInstance(context.getApplicationContext())
					.getUserData();
			if (data == null) {
				// didFailWithError
				String code = "10014";
				// With code fixed at "10014", the error code sent is always "1", as in the no-user
				// case of getUserDetail.
				String errorCode = "10014".equals(code) ? "1" : "2";
				String des = EncryptUtil.getErrorMessage("");

				JSONObject obj = new JSONObject();
				try {
					obj.put("code", errorCode);
					obj.put("desc", des);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendResult(callbackContext, PluginResult.Status.ERROR,obj,false);
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("mobilephone", data.getMobile());
					obj.put("userid", data.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendResult(callbackContext, PluginResult.Status.OK,obj,false);
			}
			return true;
		} else if ("clearLoginStatus".equalsIgnoreCase(action)) {
			// Both stores are cleared, so a later getUserInfo finds no user and answers with the
			// error object.
			AppDataManager.getInstance(context.getApplicationContext())
					.setUserData((UserData) null);

			// 清除SessionManager中的用户数据
			SessionManager.getInstance(context.getApplicationContext()).clearUserData();
			return true;
		}
		return false;
	}
}
