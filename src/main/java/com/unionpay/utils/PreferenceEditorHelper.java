package com.unionpay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的写入方式和打开模式
 */
public final class PreferenceEditorHelper {

	/** 异步提交编辑 */
	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}

	/** 偏好文件的打开模式 */
	public static int getMode() {
		// A private file can be opened only by this app.
		return Context.MODE_PRIVATE;
	}
}
