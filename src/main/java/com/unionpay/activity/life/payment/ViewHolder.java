/*
 * Holds the child views of one PayHistoryAdapter row, so they are looked up once rather than on
 * every bind. Both constructors store only the adapter; the package-visible one delegates to the
 * private one.
 */
package com.unionpay.activity.life.payment;

import android.view.View;
import android.widget.ImageView;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class ViewHolder {
	UPUrlImageView icon;
	UPTextView nameText;
	UPTextView descText;
	UPTextView valueText;
	ImageView arrowImage;
	UPTextView tipText;
	UPTextView labelText;
	View divider;
	final PayHistoryAdapter adapter;

	ViewHolder(PayHistoryAdapter adapter, byte b) {
		this(adapter);
	}

	private ViewHolder(PayHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
