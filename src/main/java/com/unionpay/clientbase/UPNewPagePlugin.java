/*
 * Opens a new web page activity for createWebPage, filling its extras from a JSON object the page
 * passes as the first argument.
 */
package com.unionpay.clientbase;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

public class UPNewPagePlugin extends UPCordovaPlugin {
    /**
     * 打开一个新的web页面
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("createWebPage".equalsIgnoreCase(action)) {
            // optString turns a missing key into an empty string, so absent fields reach the new
            // activity as empty extras instead of raising an error.
            JSONObject json = new JSONObject(args.getString(0));

            Intent intent = new Intent(mWebActivity,
                    UPActivityWeb.class);

            intent.putExtra("title", json.optString("title"));
            intent.putExtra("url", json.optString("url"));
            intent.putExtra("loading", json.optString("loading"));
            intent.putExtra("waiting", json.optString("waiting"));
            intent.putExtra("toolbar", json.optString("toolbar"));
            // Also passes on whether the current activity reports its last native screen as login.
            intent.putExtra("last_native_is_login", mWebActivity.isLastNativeLogin());
            startActivity(intent);
            // Success is sent right after the start request, without waiting for the new page.
            callbackContext.success();
            return true;
        }
        return false;
    }
}
