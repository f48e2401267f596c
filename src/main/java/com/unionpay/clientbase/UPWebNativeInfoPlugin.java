/*
 * Answers the page's getAppInfo action with the current app's stored JSON description, or with an
 * error object when there is no current app.
 */
package com.unionpay.clientbase;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.UPAppInfo;
import com.unionpay.utils.StringResources;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebNativeInfoPlugin extends UPCordovaPlugin {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.cordova.CordovaPlugin#execute(java.lang.String, org.apache
     * .cordova.CordovaArgs, org.apache.cordova.CallbackContext)
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if ("getAppInfo".equalsIgnoreCase(action)) {
            UPAppInfo appInfo = AppDataManager.getInstance(mWebActivity.getApplicationContext()).getCurrentAppInfo();
            if (null != appInfo) {
                // The app's saved JSON text is parsed back into an object and sent as one OK
                // result.
                JSONObject jsonObj = new JSONObject(appInfo.getJsonString());
                sendResult(callbackContext, PluginResult.Status.OK, jsonObj, false);
            } else {
                JSONObject jsonObj = new JSONObject();
                try {
                    // Code 01 with a localized failure text is the error shape the page receives
                    // here.
                    jsonObj.put("code", "01");
                    jsonObj.put("desc", StringResources.getString("error_operation_fail"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendResult(callbackContext, PluginResult.Status.ERROR, jsonObj, false);
            }

            // Only this action name, matched case-insensitively, returns true; any other action
            // returns false, so Cordova reports it as invalid.
            result = true;
        }
        return result;
    }

}
