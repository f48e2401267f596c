/*
 * Wrapper that forwards messages to Android's Log at debug or error level, using "UPTSM" as the
 * default tag. Messages are printed only while StorageConfig.debugMode is on.
 */
package com.unionpay.tsm.utils;

import android.util.Log;

import java.io.File;

public final class TsmLogger {
    private static File logDir = null;
    private static File logFile = null;

    /**
     * Level values 2 to 6 match Android Log's VERBOSE to ERROR priorities; any other level prints
     * nothing.
     */
    private static final void logWithLevel(int level, String tag, String message, Throwable throwable) {
        if (StorageConfig.debugMode) {
            switch (level) {
                case 2:
                    Log.v(tag, message, throwable);
                    break;
                case 3:
                    Log.d(tag, message, throwable);
                    break;
                case 4:
                    Log.i(tag, message, throwable);
                    break;
                case 5:
                    Log.w(tag, message, throwable);
                    break;
                case 6:
                    Log.e(tag, message, throwable);
                    break;
            }
        }
        boolean traceMode = StorageConfig.traceMode;
    }

    public static final void logDebug(String message) {
        logWithLevel(3, "UPTSM", message, null);
    }

    public static final void logDebugTagged(String tag, String message) {
        logWithLevel(3, tag, message, null);
    }

    /**
     * Shared by logError and logErrorMessage so that both use the default tag at error level.
     */
    private static void logErrorTagged(String tag, String message, Throwable throwable) {
        logWithLevel(6, tag, message, throwable);
    }

    public static final void logError(String message, Throwable throwable) {
        logErrorTagged("UPTSM", message, throwable);
    }

    public static final void logErrorMessage(String message) {
        logErrorTagged("UPTSM", message, null);
    }

    /**
     * Unlike logError, it takes a tag from the caller and never attaches a throwable.
     */
    public static final void logErrorWithTag(String tag, String message) {
        logWithLevel(6, tag, message, null);
    }
}
