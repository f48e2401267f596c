/*
 * Runnable for the activity's thread pool that creates the location helper on first use, registers
 * the plugin's listener and starts locating, then answers the stored callback with NO_RESULT and
 * the flag true while the fix is pending.
 */
package com.unionpay.cordova;

import com.unionpay.location.LocationHelper;

import org.apache.cordova.PluginResult.Status;

final class LocationRefreshTask implements Runnable {

	final UPWebNativeInfoPlugin plugin;
	
	LocationRefreshTask(UPWebNativeInfoPlugin plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		if (plugin.locationHelper == null) {
			plugin.locationHelper = LocationHelper
					.getInstance(plugin.mWebActivity);
		}
		plugin.locationHelper.addLocationListener(plugin.locationListener);
		plugin.locationHelper.startLocation();
		plugin.sendResult(plugin.callbackContext, Status.NO_RESULT, true);
	}
}
