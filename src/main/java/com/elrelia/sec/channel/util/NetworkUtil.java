/*
 * Reports whether the mobile network (type 0) or the Wi-Fi network (type 1) is connected. It asks
 * the connectivity service once for each type. A null NetworkInfo counts as not connected.
 */
package com.elrelia.sec.channel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {	
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo mobileInfo = ((ConnectivityManager) context
				.getSystemService("connectivity")).getNetworkInfo(0);
		boolean mobileConnected = (mobileInfo != null) && (mobileInfo.isConnected());
		NetworkInfo wifiInfo = ((ConnectivityManager) context
				.getSystemService("connectivity")).getNetworkInfo(1);
		boolean wifiConnected = (wifiInfo != null) && (wifiInfo.isConnected());
		return mobileConnected || wifiConnected;
	}
}
