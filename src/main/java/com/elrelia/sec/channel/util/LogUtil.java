/*
 * Writes Android log lines tagged "tag: name". Each method logs only when its fixed priority (5
 * error, 4 warn, 3 info) is at least the static level. With level at 1, all three log.
 */
package com.elrelia.sec.channel.util;

import android.util.Log;

public final class LogUtil {
	private static int level = 1;

	public static void error(String tag, String name, String msg) {
		if (5 >= level)
			Log.e(new StringBuilder(String.valueOf(tag)).append(": ").append(name).toString(), msg);
	}

	public static void warn(String tag, String name, String msg) {
		if (4 >= level)
			Log.w(new StringBuilder(String.valueOf(tag)).append(": ").append(name).toString(), msg);
	}

	public static void info(String tag, String name, String msg) {
		if (3 >= level)
			Log.i(new StringBuilder(String.valueOf(tag)).append(": ").append(name).toString(), msg);
	}
}
