/*
 * Keeps a JSON string table and its version, which load reads from the "strings" object and the
 * "v" string. getString returns an empty string for unknown keys but needs load to have run first.
 */
package com.unionpay.utils;

import org.json.JSONObject;

public final class LocalStrings {
	private static JSONObject strings;
	private static String version;

	public static String getVersion() {
		return version;
	}

	public static String getString(String key) {
		return strings.optString(key);
	}

	public static boolean load(JSONObject json) {
		boolean isSuccess = false;
		try {
			strings = json.getJSONObject("strings");
			version = json.getString("v");
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

}
