/*
 * Wraps Android SharedPreferences across five named preference files, chosen by a private int id.
 * The overloads that take no id use uppreference_per, except putLong, which writes to
 * uppreference. Defaults are "", false, 0 or the passed value. Every file is opened with
 * PreferenceEditorHelper.getMode(), and every write builds an editor that
 * PreferenceEditorHelper.apply commits.
 */
package com.unionpay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class UpPreferences {
	/**
	 * These ids, 1 to 5, select the file in getPreferences. Callers of the methods that take an
	 * int pass one of these values.
	 */
	private static final int UPPREFERENCE = 1;
	private static final int UPPREFERENCE_PER = 2;
	private static final int UPPREFERENCE_GESTURE = 3;
	private static final int UPPREFERENCE_HCE = 4;
	private static final int UPPREFERENCE_HCE_TOKEN_PAN = 5;

	public static final String getString4(Context context, String key) {
		return getString3(context, key, "", UPPREFERENCE_PER);
	}

	public static final void putBoolean(Context context, String key,
			boolean value) {
		putBoolean(context, key, value, UPPREFERENCE_PER);
	}

	public static final String getString2(Context context, String key, int pref) {
		return getString3(context, key, "", pref);
	}

	public static final boolean getBoolean2(Context context, String key) {
		return getBoolean3(context, key, false, UPPREFERENCE_PER);
	}

	public static final int getInt2(Context context, String key) {
		// Returns 0 when the key is absent.
		return getPreferences(context, UPPREFERENCE_PER).getInt(key, 0);
	}

	public static final void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getPreferences(context,
				UPPREFERENCE_PER).edit();
		editor.putInt(key, value);
		PreferenceEditorHelper.apply(editor);
	}

	public static final void putString(Context context, String key, String value) {
		putString(context, key, value, UPPREFERENCE_PER);
	}

	public static final boolean getBoolean4(Context context, String key,
			boolean defValue) {
		return getBoolean3(context, key, defValue, UPPREFERENCE_PER);
	}

	public static final void putBoolean(Context context, String key,
			boolean value, int boolPref) {
		SharedPreferences.Editor editor = getPreferences(context, boolPref)
				.edit();
		editor.putBoolean(key, value);
		PreferenceEditorHelper.apply(editor);
	}

	public static final void putString(Context context, String key,
			String value, int stringPref) {
		SharedPreferences.Editor editor = getPreferences(context, stringPref)
				.edit();
		editor.putString(key, value);
		PreferenceEditorHelper.apply(editor);
	}

	public static final void putLong(Context context, String key, long value) {
		// Writes to uppreference (id 1), not uppreference_per, so the value must be read back with
		// getLong using id 1.
		SharedPreferences.Editor editor = getPreferences(context, UPPREFERENCE)
				.edit();
		editor.putLong(key, value);
		PreferenceEditorHelper.apply(editor);
	}

	public static final long getLong(Context context, String key, int longPref) {
		// Returns 0 for an absent key.
		return getPreferences(context, longPref).getLong(key, 0);
	}

	public static final String getString3(Context context, String key,
			String defValue, int stringPref) {
		return getPreferences(context, stringPref).getString(key, defValue);
	}

	public static final boolean getBoolean3(Context context, String key,
			boolean defValue, int boolPref) {
		return getPreferences(context, boolPref).getBoolean(key, defValue);
	}

	/**
	 * Removes every key in the chosen file.
	 */
	public static void clear(Context context, int pref) {
		SharedPreferences.Editor editor = getPreferences(context, pref).edit();
		editor.clear();
		PreferenceEditorHelper.apply(editor);
	}

	public static void remove(Context context, String key, int pref) {
		SharedPreferences.Editor editor = getPreferences(context, pref).edit();
		editor.remove(key);
		PreferenceEditorHelper.apply(editor);
	}

	/**
	 * Returns the entries stored in the chosen file.
	 */
	public static final Map<String, ?> getAll2(Context context, int pref) {
		return getPreferences(context, pref).getAll();
	}

	/**
	 * An id outside 1 to 5 matches no case and yields null, which every caller dereferences at
	 * once.
	 */
	private static SharedPreferences getPreferences(Context context, int pref) {
		SharedPreferences preferences = null;
		switch (pref) {
		case UPPREFERENCE:
			preferences = context.getSharedPreferences("uppreference",
					PreferenceEditorHelper.getMode());
			break;
		case UPPREFERENCE_PER:
			preferences = context.getSharedPreferences("uppreference_per",
					PreferenceEditorHelper.getMode());
			break;
		case UPPREFERENCE_GESTURE:
			preferences = context.getSharedPreferences("uppreference_gesture",
					PreferenceEditorHelper.getMode());
			break;
		case UPPREFERENCE_HCE:
			preferences = context.getSharedPreferences("uppreference_hce",
					PreferenceEditorHelper.getMode());
			break;
		case UPPREFERENCE_HCE_TOKEN_PAN:
			preferences = context.getSharedPreferences(
					"uppreference_hce_token_pan",
					PreferenceEditorHelper.getMode());
			break;
		}
		return preferences;
	}
}
