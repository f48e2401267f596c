package com.unionpay.base;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the version check in the background.
 */
public final class VersionCheckLauncher {

	/**
	 * @param notify whether a client update that the check finds is announced to the pages
	 * @param updateFlag which kinds of update to ask for (UPCheckSysVersionReqParam.buildUpdateFlag)
	 */
	public static void startCheckService(Context context, boolean notify, String updateFlag) {
		// The service reads both extras under these exact keys. A renamed key falls back to notify
		// true and a null flag.
		Intent intent = new Intent(context, UPVersionCheckService.class);
		intent.putExtra("notify", notify);
		intent.putExtra("flag", updateFlag);
		context.startService(intent);
	}
}
