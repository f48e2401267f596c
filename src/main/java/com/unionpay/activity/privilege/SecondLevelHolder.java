/*
 * Caches the name and divider views of one right-column row, so recycled rows skip findViewById.
 */
package com.unionpay.activity.privilege;

import android.widget.ImageView;

import com.unionpay.widget.UPTextView;

final class SecondLevelHolder {
	final SecondLevelAdapter adapter;
	UPTextView nameView;
	ImageView dividerView;

	private SecondLevelHolder(SecondLevelAdapter adapter) {
		this.adapter = adapter;
	}

	SecondLevelHolder(SecondLevelAdapter adapter, byte flag) {
		this(adapter);
	}
}
