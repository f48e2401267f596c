package com.unionpay.base;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.unionpay.utils.LocalStrings;

/**
 * Back on a home page leaves the app only when pressed twice within two seconds; the first press
 * says so in a toast.
 */
public final class ExitConfirmHelper {

	private long lastPress;

	/** True when this press is to leave the page. */
	public boolean handleBackPress(Activity activity) {
		// Elapsed real time is not moved by clock changes, so the two-second window stays true.
		long now = SystemClock.elapsedRealtime();
		// 0 means no earlier press. A first press at 10000 ms and a second at 11500 ms leaves
		// (1500 < 2000). A second at 12500 ms shows the toast again and restarts the window.
		if (lastPress != 0 && now - lastPress < 2000) {
			return true;
		}
		lastPress = now;
		Toast.makeText(activity, LocalStrings.getString("tip_exit_confirm"), Toast.LENGTH_SHORT).show();
		return false;
	}
}
