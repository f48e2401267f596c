package com.unionpay.tsm.utils;

import android.content.SharedPreferences;

public final class PreferenceHelper {

	private PreferenceHelper() {
	}

	/**
	 * Writes the edits in the background; nothing waits for the disk.
	 */
	public static void saveEditor(SharedPreferences.Editor editor) {
		// Callers get no result, so a failed write goes unreported.
		editor.apply();
	}
}
