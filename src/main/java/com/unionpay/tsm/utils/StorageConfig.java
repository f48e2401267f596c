package com.unionpay.tsm.utils;

import android.os.Environment;

/**
 * Where the TSM layer keeps its files, and whether it logs.
 */
public final class StorageConfig {

	/**
	 * Fixed when the class loads, and ends in "/", so file names are appended directly.
	 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/wallet/tsm/";

	public static boolean debugMode = false;

	public static boolean traceMode = false;

	private StorageConfig() {
	}
}
