/*
 * Cordova plugin that exposes native info to web pages. getAppInfo returns the intent's
 * current_app extra as JSON, and getUserLocation replies at once with the helper's current city
 * code and name. getCurrentLocationInfo stores its callback in a field and starts a fresh fix on
 * the thread pool. That fix passes through LocationRefreshTask, LocationCallbackAdapter and
 * CityTitleUpdater into a request with ID 90, and onResult and onError match its reply back to a
 * callback by upid.
 */
package com.unionpay.cordova;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.gson.GsonHolder;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPLocateCityRespParam;
import com.unionpay.utils.LocalStrings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebNativeInfoPlugin extends UPNetworkBasePlugin {

	/**
	 * Holds only the callback of the latest getCurrentLocationInfo call; the location helper
	 * classes read this field, so an overlapping call replaces it.
	 */
	CallbackContext callbackContext = null;

	LocationHelper locationHelper;
	/**
	 * The same instance is passed to addLocationListener on each refresh.
	 */
	LocationListener locationListener = new LocationCallbackAdapter(this);

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if ("getAppInfo".equalsIgnoreCase(action)) {
			Activity activity = mWebActivity;
			Intent i = activity.getIntent();
			UPAppInfo info = (UPAppInfo) i.getSerializableExtra("current_app");
			if (info != null) {
				String res = GsonHolder.getGson().toJson(info);
				JSONObject obj = new JSONObject(res);
				sendResult(callbackContext, Status.OK, obj, false);
			} else {
				JSONObject jsonerror = new JSONObject();
				try {
					jsonerror.put("code", "01");
					jsonerror.put("desc", LocalStrings
							.getString("error_operation_fail"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendResult(callbackContext, Status.ERROR, jsonerror, false);
			}
			result = true;
		} else if ("getUserLocation".equalsIgnoreCase(action)) {
			LocationHelper helper = LocationHelper
					.getInstance(mWebActivity);
			String cityCode = helper.getCityCode();
			String cityName = helper.getCityName();
			JSONObject obj = new JSONObject();
			obj.put("cityCd", cityCode);
			obj.put("cityNm", cityName);
			sendResult(callbackContext, Status.OK, obj, false);
			result = true;
		} else if ("getCurrentLocationInfo".equalsIgnoreCase(action)) {
			this.callbackContext = callbackContext;
			mWebActivity.getThreadPool().execute(new LocationRefreshTask(this));
			result = true;
		}

		return result;
	}

	@Override
	protected void onError(UPID upid, String code, String desc) {
		super.onError(upid, code, desc);

		switch (upid.getID()) {
		case 90:
			// The callback is looked up by the upid passed to newRequestUPID in CityTitleUpdater,
			// and it is removed after the ERROR reply.
			CallbackContext callbackContext = getCallbackContext(upid);
			if (callbackContext != null) {
				sendResult(callbackContext, Status.ERROR, false);
				removeCallbackContext(upid);
			}
			break;
		}
	}

	@Override
	protected void onResult(UPID upid, String resp) {
		super.onResult(upid, resp);

		switch (upid.getID()) {
		case 90:
			UPLocateCityRespParam param = getParamsFromResp(upid, resp,
					UPLocateCityRespParam.class);
			if (param != null) {
				if (param.isValidIn()) {
					String cityName = param.getCityName();
					String cityCode = param.getCityCode();

					CallbackContext callbackContext = getCallbackContext(upid);
					if (callbackContext != null) {
						// Either value empty gives ERROR; only the success branch below removes
						// the registration.
						if (TextUtils.isEmpty(cityName)
								|| TextUtils.isEmpty(cityCode)) {
							sendResult(callbackContext, Status.ERROR, false);
						} else {
							JSONObject obj = new JSONObject();
							try {
								obj.put("cityCd", cityCode);
								obj.put("cityNm", cityName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							sendResult(callbackContext, Status.OK, obj,
									false);

							removeCallbackContext(upid);
						}
					} else {
						// Routing through onError with code 10001 reuses its ERROR reply; when no
						// callback is found there either, nothing is sent.
						onError(upid, "10001", "");
					}
				} else {
					onError(upid, "10001", "");
				}
			}
			break;
		}
	}

}
