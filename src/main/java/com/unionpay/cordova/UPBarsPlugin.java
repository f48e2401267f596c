/*
 * Lets the page show or hide the title and bottom bars and set the title text. Changes are posted
 * to the UI thread, and success is reported at once.
 */
package com.unionpay.cordova;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

public class UPBarsPlugin extends UPCordovaPlugin
{
    @Override
    public boolean execute(String paramString,
                           CordovaArgs paramCordovaArgs,
                           CallbackContext paramCallbackContext)
            throws JSONException
    {
        boolean bool = true;
        // "setBarStatus" is matched ignoring case, while "setNavigationBarTitle" must match
        // exactly. Argument 0 is a JSON string, and a missing key throws JSONException before
        // anything is posted.
        if ("setBarStatus".equalsIgnoreCase(paramString))
        {
            JSONObject localJSONObject = new JSONObject(paramCordovaArgs.getString(0));
            final String str1 = localJSONObject.getString("shownavigationbar");
            final String str2 = localJSONObject.getString("showtoolbar");
            this.mWebActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebActivity.setBarVisibility(str1, str2);
                }
            });
            // Success goes back to the page before the posted Runnable has run.
            paramCallbackContext.success();
        }
        else if ("setNavigationBarTitle".equals(paramString))
        {
            final String title = paramCordovaArgs.getString(0);
            this.mWebActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // pageTitle is updated together with the visible title.
                    mWebActivity.pageTitle = title;
                    mWebActivity.setTitleText(title);
                }
            });
            paramCallbackContext.success();
        } else{
            // Returning false for any other action lets Cordova report an unknown action.
            bool = false;
        }
        return bool;
    }
}
