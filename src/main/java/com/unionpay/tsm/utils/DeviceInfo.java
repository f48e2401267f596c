package com.unionpay.tsm.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The device facts the TSM layer sends to its servers. Each is read from the context that
 * TsmContextHelper holds, and is "" when there is none or the system withholds it.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * The ANDROID_ID setting; "" until TsmContextHelper.init has run.
	 */
	public static String getDeviceId() {
		Context ctx = TsmContextHelper.getContext();
		return ctx == null ? "" : nonNull(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * The versionName of this package; any lookup failure, including a missing package, gives "".
	 */
	public static String getAppVersion() {
		Context ctx = TsmContextHelper.getContext();
		try {
			return ctx == null ? "" : nonNull(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getScreenInfo() {
		Context ctx = TsmContextHelper.getContext();
		if (ctx == null) {
			return "";
		}
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Width first, in pixels: a 1080 by 1920 display gives "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getNetworkOperator() {
		TelephonyManager tm = telephony();
		return tm == null ? "" : nonNull(tm.getNetworkOperator());
	}

	public static String getSubscriberId() {
		TelephonyManager tm = telephony();
		try {
			// Reading it needs the phone-state permission; without it the SecurityException gives
			// "".
			return tm == null ? "" : nonNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMacAddress() {
		Context ctx = TsmContextHelper.getContext();
		try {
			WifiManager wifi = ctx == null ? null : (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			// Any exception on the way, not just a missing service, gives "".
			return wifi == null ? "" : nonNull(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The firmware build, such as I9500ZCUHNH4.
	 */
	public static String getBuildVersion() {
		// Read from Build, so it needs no context and works before init.
		return Build.VERSION.INCREMENTAL;
	}

	private static TelephonyManager telephony() {
		Context ctx = TsmContextHelper.getContext();
		return ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
