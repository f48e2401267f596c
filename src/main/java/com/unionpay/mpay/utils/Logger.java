/*
 * Writes to Android's Log when the requested level passes logLevel. When fileLogging is set, it
 * also appends each line to upmp_log.txt at the root of external storage. debug, info and error
 * each check the level before calling logWithLevel.
 */
package com.unionpay.mpay.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
 * @ClassName Logger 
 *
 */
public final class Logger {
	private static boolean fileLogging = false;
	/**
	 * The Log level constants are small integers (VERBOSE is 2, ERROR is 6), so at this starting
	 * value every level check fails and nothing is logged.
	 */
	private static int logLevel = Integer.MAX_VALUE;

	private static int logWithLevel(int level, String tag, String msg) {
		int ret = 0;
		// Runs at most once. A null tag or null msg logs nothing and returns 0.
		while (null != tag && null != msg) {
			switch (level) {
			case Log.DEBUG:
				ret = Log.d(tag, msg);
				break;
			case Log.ERROR:
				ret = Log.e(tag, msg);
				break;
			case Log.INFO:
				ret = Log.i(tag, msg);
				break;
			case Log.VERBOSE:
				ret = Log.v(tag, msg);
				break;
			case Log.WARN:
				ret = Log.w(tag, msg);
				break;
			default:
				break;
			}

			if (fileLogging) {
				String tip = "[ ERROR ]";
				String file_name = "upmp_log.txt";
				String str = tip + " " + tag + ":" + msg;
				try {
					File sdRoot = Environment.getExternalStorageDirectory();
					File toFile = new File(sdRoot.getAbsolutePath() + File.separator + file_name);
					if (!toFile.exists()) {
						toFile.createNewFile();
					}

					str += "\n";
					// The file is opened in append mode, so lines from earlier calls are kept.
					FileOutputStream out = new FileOutputStream(toFile, true);
					out.write(str.getBytes());
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			break;
		}

		return ret;
	}
	
	public static int debug(String tag, String msg) {
		if (logLevel <= Log.DEBUG) {
			logWithLevel(Log.DEBUG, tag, msg);
		}

		return 0;
	}
	
	public static int info(String tag, String msg) {
		if (logLevel <= Log.INFO) {
			logWithLevel(Log.INFO, tag, msg);
		}
		
		return 0;
	}
	
	public static int error(String tag, String msg) {
		if (logLevel <= Log.ERROR) {
			// Unlike debug and info, which always return 0, this returns the Log call's result
			// when the level passes.
			return logWithLevel(Log.ERROR, tag, msg);
		}
		
		return 0;
	}
}
