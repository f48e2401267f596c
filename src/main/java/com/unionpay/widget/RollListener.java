package com.unionpay.widget;

import android.view.View;

/**
 * Callbacks that receive the view being added or removed.
 */
public abstract interface RollListener {
	public abstract void onViewAdded(View view);

	public abstract void onViewRemoved(View view);
}
