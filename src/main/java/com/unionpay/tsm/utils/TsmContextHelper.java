package com.unionpay.tsm.utils;

import android.content.Context;

/**
 * Holds the application context for the TSM layer's device queries.
 */
public final class TsmContextHelper {

	private static Context context;

	private TsmContextHelper() {
	}

	public static void init(Context ctx) {
		// Keeps the application context, not ctx itself, so no activity is held past its life.
		context = ctx.getApplicationContext();
	}

	/**
	 * Null before init.
	 */
	public static Context getContext() {
		return context;
	}
}
