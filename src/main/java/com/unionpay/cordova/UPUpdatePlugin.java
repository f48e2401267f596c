/*
 * Lets the web page ask for a client version check: execute sends a "sys.checkVersion" request
 * tagged with id 3 through the NetworkManager built in initialize, and that manager answers
 * through onResult or onError on this plugin. The CallbackContext of the latest checkUpdate call
 * is kept in a field so those callbacks can reply to the page. On success the parsed update info
 * either shows a no-update toast or hands the update URL to UPDownloadService as a
 * UPDownloadAppInfo extra named "info".
 */
package com.unionpay.cordova;

import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.download.UPDownloadService;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUpdateInfo;
import com.unionpay.network.model.req.UPCheckSysVersionReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCheckVersionRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UPUpdatePlugin extends UPCordovaPlugin implements NetworkCallback {
	private NetworkManager networkRequester;
	/**
	 * Set on each checkUpdate call; a newer call replaces the older one, so only the latest caller
	 * gets the reply.
	 */
	private CallbackContext callbackContext;

	@Override
	public void onError(UPID id, String error, String errorDetail) {
		// A non-empty errorDetail is shown as is; an empty or null one falls back to the message
		// looked up for the error code.
		String tip = errorDetail;
		if (TextUtils.isEmpty(tip)) {
			tip = ErrorMessages.getErrorMessage(error);
		}
		
		sendResult(callbackContext, PluginResult.Status.ERROR, tip, false);
		showToast(tip);
	}

	@Override
	public void onResult(UPID id, String result) {
		// The raw result reaches the page before it is parsed, so the page gets it even when
		// parsing yields null and the method returns early.
		sendResult(callbackContext, PluginResult.Status.OK, result, false);
		UPCheckVersionRespParam respParam = mWebActivity.sendRequestSync(id, result, 
				UPCheckVersionRespParam.class);
		if (respParam == null) {
			return;
		}
		
		// Only id 3, the id execute uses for the version check, is handled; other ids are ignored
		// after the reply.
		switch(id.getID()) {
		case 3:
			UPUpdateInfo updateInfo = respParam.getUpdateInfo();
			String code = updateInfo.getUpdateCode();
			// Update code "0" means no new version; any other value, null included since
			// "0".equalsIgnoreCase(null) is false, starts the download service.
			if ("0".equalsIgnoreCase(code)) {
				showToast(LocalStrings.getString("toast_no_new_client_version"));
			} else {
				UPDownloadAppInfo appInfo = new UPDownloadAppInfo();
				appInfo.setName(LocalStrings.getString("app_name"));
				appInfo.setType(0);
				appInfo.setDownloadUrl(updateInfo.getUpdateUrl());
				Intent intent = new Intent(mWebActivity.getApplicationContext(), UPDownloadService.class);
				intent.putExtra("info", appInfo);
				mWebActivity.startService(intent);
			}
			
			break;
		}
	}

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)
			throws JSONException {
		if ("checkUpdate".equals(action)) {
			String updateFlag = UPCheckSysVersionReqParam.buildUpdateFlag(true, false, false);
			UPCheckSysVersionReqParam reqParam = new UPCheckSysVersionReqParam(null, updateFlag);
			UPRequest<UPCheckSysVersionReqParam> request = new UPRequest<UPCheckSysVersionReqParam>("sys.checkVersion", reqParam);
			UPID updateId = new UPID(3);
			this.callbackContext = callbackContext;
			networkRequester.sendRequest(updateId, AppConfig.serverUrl, Encrypt.NONE, request);
			// An immediate NO_RESULT reply; the final OK or ERROR comes later from onResult or
			// onError through the stored callbackContext.
			sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
			return true;
		} else {
			// Actions other than "checkUpdate" go to the base plugin.
			return super.execute(action, args, callbackContext);
		}
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// This plugin is passed as the manager's callback target, which is how onResult and
		// onError get called.
		networkRequester = new NetworkManager(mWebActivity.getNetworkEngine(), this, null, cordova.getActivity());
	}
	
}
