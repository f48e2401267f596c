/*
 * Handles postMessage calls whose first argument is a request type. Only type 0 is served, by
 * running a TsmDeviceListTask in the background. Each pending callback is kept under its request
 * type until onResult or onError sends the reply and removes it, so a second request of the same
 * type replaces the first one's callback.
 */
package com.unionpay.cordova;

import android.text.TextUtils;
import android.util.SparseArray;

import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.utils.TaskExecutor;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UPTsmNetworkPlugin extends UPCordovaPlugin {

	private SparseArray<CallbackContext> callbacks = new SparseArray<CallbackContext>();
	protected static final int REQUEST_GET_SUPPORTED_DEVICE = 0;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		if ("postMessage".equals(action)) {
			int requestType = args.getInt(0);
			switch (requestType) {
			case REQUEST_GET_SUPPORTED_DEVICE:
				try {
					// Stored before the task starts so that the task's reply, or the error below,
					// can find it.
					callbacks.put(requestType, callbackContext);
					TaskExecutor.executeTask(new TsmDeviceListTask(this,
							requestType));
					sendResult(callbackContext, PluginResult.Status.NO_RESULT,
							true);
				} catch (IOException e) {
					onError(requestType, "10001", "");
				}
				break;
			default:
				result = false;
				break;
			}
		} else
			result = false;
		return result;
	}

	public void onError(int requestType, String errorCode, String msg) {
		if (TextUtils.isEmpty(msg)) {
			// An empty message is replaced by the local text for the code, as with 10001 when the
			// task cannot start.
			msg = UPTsmStatus.getLocalErrorMsg(errorCode);
		}
		CallbackContext callbackContext = callbacks.get(requestType);
		sendResult(callbackContext, PluginResult.Status.ERROR, msg, false);
		callbacks.remove(requestType);
	}

	public void onResult(int requestType, String result) {
		CallbackContext callbackContext = callbacks.get(requestType);
		sendResult(callbackContext, PluginResult.Status.OK, result, false);
		callbacks.remove(requestType);
	}
}
