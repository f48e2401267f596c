/*
 * Runnable that runs on the UI thread once a location fix yields a city name. It sends a
 * region.locateCity GET request for that city, tagged with request ID 90 and the plugin's stored
 * callback context. It then answers that callback with NO_RESULT and the flag true, leaving the
 * final reply to the plugin's onResult or onError for ID 90.
 */
package com.unionpay.cordova;

import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.req.UPLocateCityReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.utils.AppConfig;

import org.apache.cordova.PluginResult.Status;

final class CityTitleUpdater implements Runnable {
	final LocationCallbackAdapter listener;
	final String city;
	
	CityTitleUpdater(LocationCallbackAdapter listener, String city)
	{
		this.listener = listener;
		this.city = city;
	}

	@Override
	public final void run() {
		UPLocateCityReqParam param = new UPLocateCityReqParam(city);
		UPRequest<UPLocateCityReqParam> params = new UPRequest<UPLocateCityReqParam>(
				"region.locateCity", param);
		listener.plugin.sendGetMessage(listener.plugin.newRequestUPID(90,
				listener.plugin.callbackContext), AppConfig.walletRequestUrl,
				UPNetworkRequest.Encrypt.NONE, params);
		listener.plugin.sendResult(listener.plugin.callbackContext, Status.NO_RESULT, true);
	}
}
