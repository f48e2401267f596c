/*
 * Tracks the bind to the download service for UPActivityRecommendApps. On connect it stores the
 * binder, registers the page's progress listener and sends the app request for the current page.
 * On disconnect it clears the binder and redraws the list, so not-installed rows show a disabled
 * button.
 */
package com.unionpay.activity.mine.more;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.unionpay.download.DownloadControl;

final class DownloadServiceConnection implements ServiceConnection {
	final UPActivityRecommendApps activity;

	DownloadServiceConnection(UPActivityRecommendApps activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.downloadBinder = (DownloadControl) service;
		activity.downloadBinder.setProgressCallback(activity.downloadListener);
		activity.onCancel2();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.downloadBinder = null;
		activity.adapter.notifyDataSetChanged();
	}
}
