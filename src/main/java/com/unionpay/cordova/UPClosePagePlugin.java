/*
 * Handles "closeWebApp", matched ignoring case. If the page was opened after a native login, it
 * brings the login activity back with the new user name and password from argument 0. Otherwise it
 * finishes the web activity.
 */
package com.unionpay.cordova;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONObject;

public class UPClosePagePlugin extends UPCordovaPlugin
{

    @Override
	public boolean execute(String paramString, CordovaArgs paramCordovaArgs,
			CallbackContext paramCallbackContext) {
    	boolean bool = true;
        if ("closeWebApp".equalsIgnoreCase(paramString))
            if (this.mWebActivity.isLastNativeLogin()){
                JSONObject localJSONObject;
				Intent localIntent = new Intent();
                localIntent.setClassName(this.mWebActivity, "com.unionpay.activity.UPActivityLogin");
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP and 536870912 is FLAG_ACTIVITY_SINGLE_TOP,
                // so an existing login activity is reused and the activities above it are cleared.
                localIntent.addFlags(67108864);
                localIntent.addFlags(536870912);
                // Bad or missing JSON is only logged; the login activity still starts, without
                // credentials. optString returns an empty string for a missing key.
                try
                {
                    localJSONObject = new JSONObject(paramCordovaArgs.getString(0));
                    localIntent.putExtra("username", localJSONObject.optString("newUserName"));
                    localIntent.putExtra("password", localJSONObject.optString("newPassWord"));
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                startActivity(localIntent);
                paramCallbackContext.success();
            }else{
            	this.mWebActivity.finish();
            	paramCallbackContext.success();
            }
        else
        	bool=false;
        return bool;
    }
}
