/*
 * Caches the views of one shortcut cell, filled by ShortcutGridAdapter at inflation, so a recycled
 * cell skips repeated view lookups.
 */
package com.unionpay.activity.life;

import android.view.View;
import android.widget.ImageView;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class ShortcutViewHolder {
	final ShortcutGridAdapter owner;
	UPUrlImageView icon;
	UPUrlImageView badge;
	UPTextView title;
	ImageView delete;
	View container;
	ShortcutViewHolder(ShortcutGridAdapter owner){
		this.owner = owner;
	}
}
