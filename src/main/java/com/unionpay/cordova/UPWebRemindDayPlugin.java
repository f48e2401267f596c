/*
 * Lets a page add a remind-day entry. execute builds the entry from the page's JSON argument,
 * sends a remind.add request through the NetworkManager created in initialize, and leaves the call
 * open until the network layer calls onResult or onError. Both callbacks answer through the
 * callback saved by the latest add. So initialize must run before execute, and a second add that
 * arrives before a reply takes over the pending answer.
 */
package com.unionpay.cordova;

import android.text.TextUtils;

import com.unionpay.data.UPDataEngine;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRemindDayInfo;
import com.unionpay.network.model.req.UPAddRemindDayReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.ErrorMessages;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebRemindDayPlugin extends UPCordovaPlugin implements
		NetworkCallback {

	private CallbackContext callbackContext;
	private NetworkManager network;

	public UPWebRemindDayPlugin() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.cordova.CordovaPlugin#execute(java.lang.String, org.apache
	 * .cordova.CordovaArgs, org.apache.cordova.CallbackContext)
	 */
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if ("add".equalsIgnoreCase(action)) {
			// Saved before parsing, so a JSONException from a missing key still leaves this call
			// as the target of later network replies.
			this.callbackContext = callbackContext; 
			result = true;
			// app_id,目的地,day,buss_code, 解析输入参数
			JSONObject inputJson = new JSONObject(args.getString(0));
			String appId = inputJson.getString("app_id");
			// The app name comes from the locally known app record for appId, not from the page.
			String appName = UPDataEngine.getInstance(mWebActivity).getAppInfo(appId).getName();
			String day = inputJson.getString("day");
			String dest = inputJson.getString("dest");
			String active = inputJson.getString("active");
			String bussCode = inputJson.getString("buss_code");
			String ele = inputJson.getString("");

			UPRemindDayInfo remindDay = new UPRemindDayInfo();
			remindDay.setAppId(appId);
			remindDay.setAppName(appName);
			remindDay.setDay(day);
			remindDay.setDest(dest);
			// Only the string "1" marks the entry active and any other value gives 0; the raw
			// string is also passed to the request parameter.
			remindDay.setActive("1".equals(active) ? 1 : 0);
			remindDay.setBussCode(bussCode);
			HashMap<String, String> elements = new HashMap<String, String>();
			elements.put("", ele);
			remindDay.setElements(elements);
			// The request is tagged with ID 15 and sent to the configured server URL without
			// encryption.
			network.sendRequest(new UPID(15), AppConfig.serverUrl, UPNetworkRequest.Encrypt.NONE,
					new UPRequest<UPAddRemindDayReqParam>("remind.add", new UPAddRemindDayReqParam(remindDay, active)));
			sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
		}
		return result;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		network = new NetworkManager(mWebActivity.getNetworkEngine(), this, null, cordova.getActivity());
	}

	@Override
	public void onError(UPID request, String errorCode, String errorMsg) {
		String desc = "";
		// A message supplied by the server wins; only when it is null or empty is the text looked
		// up from the error code.
		if (TextUtils.isEmpty(errorMsg)) {
			desc = ErrorMessages.getErrorMessage(errorCode);
		}else{
			desc = errorMsg;
		}
		sendResult(callbackContext, PluginResult.Status.ERROR, desc, false);
	}

	@Override
	public void onResult(UPID request, String result) {
		// The raw response text is forwarded unchanged as a string, and the request ID is not
		// checked.
		sendResult(callbackContext, PluginResult.Status.OK, result, false);
	}

}
