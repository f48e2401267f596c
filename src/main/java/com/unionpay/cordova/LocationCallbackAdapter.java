/*
 * Location listener for the native-info plugin. A failed fix, or a fix with an empty city name,
 * replies ERROR to the plugin's stored callback. A city name is handed to a CityTitleUpdater
 * posted to the web activity's UI thread.
 */
package com.unionpay.cordova;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.unionpay.location.LocationListener;

import org.apache.cordova.PluginResult.Status;

final class LocationCallbackAdapter implements LocationListener {
	final UPWebNativeInfoPlugin plugin;

	LocationCallbackAdapter(UPWebNativeInfoPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onLocationFailed() {
		plugin.sendResult(plugin.callbackContext, Status.ERROR, false);
	}

	@Override
	public final void onLocationSuccess(AMapLocation loc) {
		String city = loc.getCity();
		if (TextUtils.isEmpty(city)) {
			plugin.sendResult(plugin.callbackContext, Status.ERROR, false);
		} else {
			plugin.mWebActivity.runOnUiThread(new CityTitleUpdater(this, city));
		}
	}
}
