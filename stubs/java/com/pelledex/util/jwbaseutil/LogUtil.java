/*
 * Stand-in for the NFC mini-pay SDK's log (com.pelledex.util.jwbaseutil, not served): it writes to
 * the Android log once the app has turned it on with init().
 */
package com.pelledex.util.jwbaseutil;

import android.util.Log;

public final class LogUtil {

    private static boolean enabled;

    private LogUtil() {
    }

    public static void init() {
        enabled = true;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
