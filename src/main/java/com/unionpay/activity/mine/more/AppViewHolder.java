/*
 * Caches one list row's child views so RecommendAppsAdapter looks them up once per inflated row
 * and reuses them when the row is recycled.
 */
package com.unionpay.activity.mine.more;

import android.widget.ImageView;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AppViewHolder {
	AppViewHolder(final UPActivityRecommendApps activity) {
		super();
		this.activity = activity;
	}

	UPUrlImageView iconView;
	UPTextView nameText;
	UPTextView descText;
	UPTextView downloadingText;
	ImageView downloadButton;
	final UPActivityRecommendApps activity;
}
