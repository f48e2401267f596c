/*
 * Handles analytics calls from the page. "logEvent" reads a name and an optional flat "data"
 * object and sends them to the web activity's event tracking. "logPageBegin" and "logPageEnd" pass
 * a page name to TCAgent. Each handled action reports success; other actions return false.
 */
package com.unionpay.cordova;

import com.tendcloud.tenddata.TCAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPEventPlugin extends UPCordovaPlugin
{
    @Override
    public boolean execute(String paramString,
                           CordovaArgs paramCordovaArgs,
                           CallbackContext paramCallbackContext)
            throws JSONException
    {
        boolean bool = true;
        if ("logEvent".equals(paramString))
        {
            JSONObject localJSONObject1 = new JSONObject(paramCordovaArgs.getString(0));
            String str = localJSONObject1.getString("name");
            // optJSONObject returns null when "data" is missing or not an object, so the event is
            // logged by name only.
            JSONObject localJSONObject2 = localJSONObject1.optJSONObject("data");
            int i = 0;
            if (localJSONObject2 != null)
            {
                // Data is split into parallel key and value arrays. For example, {"a":"1","b":"2"}
                // gives keys ["a","b"] and values ["1","2"], in the order names() returns them.
                int j = localJSONObject2.length();
                i = 0;
                if (j > 0)
                {
                    i = localJSONObject2.length();
                    String[] arrayOfString1 = new String[i];
                    String[] arrayOfString2 = new String[i];
                    JSONArray localJSONArray = localJSONObject2.names();
                    for (int k = 0; k < i; k++)
                    {
                        arrayOfString1[k] = localJSONArray.getString(k);
                        arrayOfString2[k] = localJSONObject2.getString(arrayOfString1[k]);
                    }
                    this.mWebActivity.trackEventSimple(str, arrayOfString1,
                            arrayOfString2);
                }
            }
            // i stays 0 when data is absent or empty, so exactly one of the two tracking calls
            // runs.
            if (i == 0)
                this.mWebActivity.trackEventName(str);
            paramCallbackContext.success();
        }
        else if ("logPageBegin".equals(paramString))
        {
            String str = new JSONObject(paramCordovaArgs.getString(0)).getString("name");
            TCAgent.onPageStart(this.mWebActivity, str);
            paramCallbackContext.success();
        } else if ("logPageEnd".equals(paramString))
        {
            String str = new JSONObject(paramCordovaArgs.getString(0)).getString("name");
            TCAgent.onPageEnd(this.mWebActivity, str);
            paramCallbackContext.success();
        } else{
            bool = false;
        }
        return bool;
    }
}
