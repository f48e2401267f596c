package com.unionpay.widget;

import android.view.View;

/**
 * Told by UPNumberPicker which of its arrows was pressed; the view is the picker.
 */
public abstract interface RollListener {
	public abstract void onIncrease(View view);

	public abstract void onDecrease(View view);
}
