/*
 * Holds the three views of one grid cell, so a recycled cell skips repeated findViewById lookups.
 */
package com.unionpay.activity;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AppViewHolder {

    UPTextView nameView;

    UPUrlImageView iconView;

    UPUrlImageView badgeView;

    final AppGridAdapter owner;

    AppViewHolder(final AppGridAdapter owner) {
	this.owner = owner;
    }
}
