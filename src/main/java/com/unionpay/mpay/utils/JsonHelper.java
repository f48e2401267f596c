/*
 * Reads values from org.json objects and arrays without throwing. A null container, a missing key
 * or an out-of-range index gives a default: an empty string for strings and null for everything
 * else. A JSONException from a value of the wrong type is logged and gives the same default. The
 * while/break and do/while(false) loops run at most once and only serve as early exits.
 */
package com.unionpay.mpay.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName JsonHelper
 * @Description JSONObject和JSONArray安全操作类，主要方法：处理JsonObject的getXxx方法.
 */
public final class JsonHelper {
	public static String getStringAt(final JSONArray array, final int index) {
		String str = "";
		while (null != array && index >= 0 && index < array.length()) {
			try {
				str = array.getString(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		return str;
	}

	public static String getString(final JSONObject json, final String key) {
		String str = "";
		while (hasKey(json, key)) {
			try {
				str = json.getString(key);
			} catch (JSONException e) {
				Logger.error("uppay", JsonHelper.class.toString() + " get " + key + " failed!!");
			}
			break;
		}

		return str;
	}

	public static Object getValueAt(final JSONArray array, final int index) {
		Object obj = null;
		do {
			if (null == array || index >= array.length() || index < 0) {
				break;
			}

			try {
				obj = array.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while (false);

		return obj;
	}

	public static JSONObject getJSONObject(final JSONObject json, final String key) {
		JSONObject obj = null;
		while (hasKey(json, key)) {
			try {
				obj = json.getJSONObject(key);
			} catch (JSONException e) {
				Logger.error("uppay", JsonHelper.class.toString() + " get " + key + " failed!!");
			}
			break;
		}

		return obj;
	}

	public static JSONArray getJSONArray(final JSONObject json, final String key) {
		JSONArray array = null;
		while (hasKey(json, key)) {
			try {
				array = json.getJSONArray(key);
			} catch (JSONException e) {
				Logger.error("uppay", JsonHelper.class.toString() + " get " + key + " failed!!");
			}
			break;
		}

		return array;
	}

	/**
	 * A null json, a missing key or a non-array value gives an empty list. Each element must
	 * itself be a JSONArray, or the cast below throws ClassCastException.
	 */
	public static List getJSONArrayList(final JSONObject json, final String key) {
		List list = new ArrayList(1);
		JSONArray array = getJSONArray(json, key);
		for (int i = 0; null != array && i < array.length(); ++i) {
			list.add((JSONArray) getValueAt(array, i));
		}

		return list;
	}

	/**
	 * Shared by the key-based getters, so a null json is treated the same as an absent key.
	 */
	private static boolean hasKey(final JSONObject json, final String key) {
		return null != json && json.has(key);
	}
}
