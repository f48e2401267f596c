/*
 * Holds the three views of one app grid cell so AppGridAdapter can rebind a recycled cell without
 * repeating findViewById; the adapter fills the fields after inflation.
 */
package com.unionpay.activity.selection;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AppGridHolder {

	private AppGridHolder(AppGridAdapter adapter) {
		this.adapter = adapter;
	}

	AppGridHolder(AppGridAdapter adapter, byte unused) {
		this(adapter);
	}
	
	final AppGridAdapter adapter;
	UPTextView titleView;
	UPUrlImageView iconView;
	UPUrlImageView badgeView;
}
