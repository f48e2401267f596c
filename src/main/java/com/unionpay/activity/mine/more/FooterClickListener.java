/*
 * Tapping the list footer swaps its label for the spinner and asks UPActivityRecommendApps for the
 * next page of apps.
 */
package com.unionpay.activity.mine.more;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	final UPActivityRecommendApps activity;

	FooterClickListener(UPActivityRecommendApps activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.loadingText.setVisibility(View.GONE);
		activity.loadingBar.setVisibility(View.VISIBLE);
		activity.onCancel2();
	}
}
