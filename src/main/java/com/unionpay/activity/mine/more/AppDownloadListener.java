/*
 * Redraws the recommended-apps list on every download event, so each visible row re-reads the
 * binder's current app and progress through RecommendAppsAdapter.getView.
 */
package com.unionpay.activity.mine.more;

import com.unionpay.download.DownloadListener;

final class AppDownloadListener implements DownloadListener {
	final UPActivityRecommendApps activity;

	AppDownloadListener(UPActivityRecommendApps activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onProgress() {
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFinish() {
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFail() {
		activity.adapter.notifyDataSetChanged();
	}
}
