/*
 * Bridges a page's pay action to a native payment flow. execute stores the payment data, the mode
 * and the callback, then posts a message that handleMessage later uses to start the payment or to
 * fail at once. The callback is kept open with an interim result. Its final result comes from
 * onPayCanceled, onPayFailed or onPaySucceed, and each of these then drops the stored callback.
 */
package com.unionpay.clientbase;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.utils.StringResources;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebPayPlugin extends UPCordovaPlugin implements Handler.Callback {

    private static final int WHAT_START_PAY = 0x1;
    private Handler handler = null;
    private CallbackContext callbackContext = null;

    private String payData;
    private String payMode;

    public UPWebPayPlugin() {
        // Handler(Callback) binds to the looper of the thread running this constructor, so
        // handleMessage runs on that thread.
        handler = new Handler(this);
    }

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
        if ("pay".equalsIgnoreCase(action)) {
            result = true;
            // The first argument is a JSON string; getString throws JSONException when the mode
            // key is absent, and that exception leaves execute.
            JSONObject inputJson = new JSONObject(args.getString(0));
            payData = inputJson.getString("");
            payMode = inputJson.getString("mode");
            // The payment is not started inside execute but later, on the handler's thread.
            handler.sendEmptyMessage(WHAT_START_PAY);
            this.callbackContext = callbackContext;
            // The interim NO_RESULT passes a last argument of true, unlike the final results,
            // which pass false; this keeps the page's call pending.
            sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
        case WHAT_START_PAY:
            result = true;
            // Null or empty pay data ends the call at once with the 02 failure result.
            if (TextUtils.isEmpty(payData)) {
                onPayFailed();
            } else {
                mWebActivity.startWebPay(this, payData, "", payMode);
            }
            break;

        default:
            break;
        }
        return result;
    }

    /**
     * Code 01 marks a cancel, 02 a failure and 00 a success; all three clear callbackContext after
     * sending.
     */
    protected void onPayCanceled() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code", "01");
            jsonObj.put("desc", StringResources.getString("pay_cancel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(callbackContext, PluginResult.Status.ERROR, jsonObj, false);
        callbackContext = null;
    }

    protected void onPayFailed() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code", "02");
            jsonObj.put("desc", StringResources.getString("pay_error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(callbackContext, PluginResult.Status.ERROR, jsonObj, false);
        callbackContext = null;
    }

    protected void onPaySucceed() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code", "00");
            jsonObj.put("desc", StringResources.getString("pay_success"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(callbackContext, PluginResult.Status.OK, jsonObj, false);
        callbackContext = null;
    }
}
