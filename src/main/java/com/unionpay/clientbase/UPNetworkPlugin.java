/*
 * Bridges web-page requests to the HTTP client. Each postMessage or postMessageEncrypt call gets a
 * fresh request id, its Cordova callback is parked under that id, and the message is sent to the
 * server URL with the session token. The plugin is its own NetCallback, so onResult and onError
 * look the callback up by the request's code, send the final OK or ERROR, and drop the entry.
 */
package com.unionpay.clientbase;

import android.text.TextUtils;
import android.util.SparseArray;

import com.unionpay.data.AppDataManager;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.ServerUrls;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UPNetworkPlugin extends UPCordovaPlugin implements NetCallback {
	/**
	 * Ids start at 1000 and rise by one per request, e.g. the first call gets 1000 and the next
	 * 1001, so pending entries never share a key.
	 */
	private int nextRequestId = 1000;
	/**
	 * Callbacks waiting for a network reply, keyed by request id; an entry leaves on the first
	 * onResult or onError for that id.
	 */
	private SparseArray<CallbackContext> pendingCallbacks = new SparseArray<CallbackContext>();

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		if ("postMessage".equalsIgnoreCase(action)) {
			String msg = args.getString(0);

			// 转成NetRequest
			NetRequest request = new NetRequest(nextRequestId++);
			// 记录CallbackContext
			pendingCallbacks.put(request.getRequestCode(), callbackContext);
			try {
				// The third array element, "0" here, is the only difference from the encrypted
				// action, which passes "2".
				HttpClient.execute(new RequestCallback(request, this), new String[] {
						ServerUrls.SERVER_URL, "POST", "0", msg,
						AppDataManager.getInstance(mWebActivity.getApplicationContext()).getSessionToken() });
				// NO_RESULT goes out at once so the page keeps waiting; the real answer comes
				// later from onResult or onError with the flag false.
				sendResult(callbackContext, PluginResult.Status.NO_RESULT,
						true);
			} catch (IOException e) {
				// A request that cannot be started is reported through the same path as a network
				// error, so the parked callback still gets an answer and is removed.
				onError(request, "10001", "");
			}
			return true;
		} else if ("postMessageEncrypt".equalsIgnoreCase(action)) {
			String msg = args.getString(0);

			NetRequest request = new NetRequest(nextRequestId++);
			pendingCallbacks.put(request.getRequestCode(), callbackContext);
			try {
				HttpClient.execute(new RequestCallback(request, this), new String[] {
						ServerUrls.SERVER_URL, "POST", "2", msg,
						AppDataManager.getInstance(mWebActivity.getApplicationContext()).getSessionToken() });
				sendResult(callbackContext, PluginResult.Status.NO_RESULT,
						true);
			} catch (IOException e) {
				onError(request, "10001", "");
			}
			return true;
		}
		return false;
	}

	@Override
	public void onError(NetRequest request, String code, String msg) {
		// An empty message is replaced by the text EncryptUtil gives for the code, e.g. for
		// "10001" when the request could not be started.
		if (TextUtils.isEmpty(msg)) {
			msg = EncryptUtil.getErrorMessage(code);
		}

		sendResult(pendingCallbacks.get(request.getRequestCode()),
				PluginResult.Status.ERROR, msg, false);
		pendingCallbacks.remove(request.getRequestCode());
	}

	@Override
	public void onResult(NetRequest request, String data) {
		sendResult(pendingCallbacks.get(request.getRequestCode()),
				PluginResult.Status.OK, data, false);
		pendingCallbacks.remove(request.getRequestCode());
	}

}
