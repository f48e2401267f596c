/*
 * Runs server requests for the web page, identified by an integer request code; only
 * REQUEST_GET_SUPPORTED_DEVICE is handled. The callback is stored under that code and a
 * SupportedDeviceTask is started with this plugin and the code. onResult or onError then send the
 * final answer and drop the stored callback.
 */
package com.unionpay.clientbase;

import android.text.TextUtils;
import android.util.SparseArray;

import com.unionpay.io.HttpClient;
import com.unionpay.tsm.data.io.UPTsmStatus;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UPTsmNetworkPlugin extends UPCordovaPlugin {
    
    protected static final int REQUEST_GET_SUPPORTED_DEVICE = 0;
    
    /**
     * Keyed by request code, not by call, so a second request with the same code before the first
     * finishes replaces the first callback.
     */
    private SparseArray<CallbackContext> callbacks = new SparseArray<CallbackContext>();

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("postMessage".equals(action)) {
            // The first argument must be an integer; any other code falls through to return false.
            final int requestCode = args.getInt(0);
            switch (requestCode) {
            case REQUEST_GET_SUPPORTED_DEVICE:
                try {
                    callbacks.put(requestCode, callbackContext);
                    HttpClient.execute(new SupportedDeviceTask(this, requestCode));
                    sendResult(callbackContext, PluginResult.Status.NO_RESULT,
                            true);
                } catch (IOException e) {
                    // A start failure is answered as error "10001" with the local message for that
                    // code.
                    onError(requestCode, "10001", "");
                }
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public void onError(int requestCode, String code, String msg) {
        if (TextUtils.isEmpty(msg)) {
            // Empty messages are filled from UPTsmStatus, not EncryptUtil.
            msg = UPTsmStatus.getLocalErrorMsg(code);
        }
        sendResult(callbacks.get(requestCode), PluginResult.Status.ERROR,
                msg, false);
        callbacks.remove(requestCode);
    }

    public void onResult(int requestCode, String msg) {
        sendResult(callbacks.get(requestCode), PluginResult.Status.OK,
                msg, false);
        callbacks.remove(requestCode);
    }
}
