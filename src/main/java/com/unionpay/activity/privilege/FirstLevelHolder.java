/*
 * Caches the name and divider views of one left-column row, so recycled rows skip findViewById.
 */
package com.unionpay.activity.privilege;

import android.widget.ImageView;

import com.unionpay.widget.UPTextView;

final class FirstLevelHolder {
	UPTextView nameView;
	final FirstLevelAdapter adapter;
	ImageView dividerView;

	private FirstLevelHolder(FirstLevelAdapter adapter) {
		this.adapter = adapter;
	}

	FirstLevelHolder(FirstLevelAdapter adapter, byte flag) {
		this(adapter);
	}
}
