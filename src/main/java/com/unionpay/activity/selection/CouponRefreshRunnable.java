/*
 * When run, passes the selection activity's responseErrors map, filled by finished request tasks,
 * to setHeaders.
 */
package com.unionpay.activity.selection;

public final class CouponRefreshRunnable implements Runnable {

	public CouponRefreshRunnable(UPActivitySelection selection) {
		this.selection = selection;
	}

	final UPActivitySelection selection;

	@Override
	public final void run() {
		selection.setHeaders(selection.responseErrors);
	}
}
