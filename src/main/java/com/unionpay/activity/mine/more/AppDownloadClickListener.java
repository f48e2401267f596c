/*
 * Hands the app info stored as the tapped download button's tag to the bound download service;
 * RecommendAppsAdapter resets that tag on every row bind.
 */
package com.unionpay.activity.mine.more;

import android.view.View;

import com.unionpay.network.model.UPDownloadAppInfo;

final class AppDownloadClickListener implements View.OnClickListener {
	final UPActivityRecommendApps activity;

	AppDownloadClickListener(UPActivityRecommendApps activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.downloadBinder.downloadApp((UPDownloadAppInfo) v.getTag());
	}
}
