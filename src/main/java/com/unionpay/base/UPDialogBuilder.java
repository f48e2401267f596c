package com.unionpay.base;

import android.graphics.Rect;
import android.view.View;

import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.utils.LocalStrings;

/**
 * Builds the parameters of a UPDialog one setter at a time.
 */
public class UPDialogBuilder {

	/**
	 * getParams hands out this object itself, so setters called after a dialog was built still
	 * change it. The listener is read at click and cancel time, so a new one takes effect there.
	 */
	private final UPDialogParams params = new UPDialogParams();

	public UPDialogBuilder setDialogType(UPDialogParams.DialogType type) {
		params.type = type;
		return this;
	}

	public UPDialogBuilder setTitle(CharSequence title) {
		params.title = title;
		return this;
	}

	public UPDialogBuilder setMessage(CharSequence message) {
		params.message = message;
		return this;
	}

	public UPDialogBuilder setPositiveText(CharSequence text) {
		params.positiveText = text;
		return this;
	}

	public UPDialogBuilder setNegativeText(CharSequence text) {
		params.negativeText = text;
		return this;
	}

	/** Both buttons with their usual texts, which later setters may replace. */
	public UPDialogBuilder withTwoButtons() {
		// The texts are read when this is called; setters called afterwards replace them.
		return setPositiveText(LocalStrings.getString("btn_ok")).setNegativeText(LocalStrings.getString("btn_cancel"));
	}

	public UPDialogBuilder setCustomView(View view) {
		params.customView = view;
		return this;
	}

	/** Padding of the dialog content in pixels; null keeps the default. */
	public UPDialogBuilder setPadding(Rect padding) {
		params.padding = padding;
		return this;
	}

	/**
	 * This flag and the other flags are one-way; the builder has no way to clear them.
	 */
	public UPDialogBuilder setCancelOnTouchOutside() {
		params.cancelOnTouchOutside = true;
		return this;
	}

	/** The dialog fades in and out. */
	public UPDialogBuilder setAnimated() {
		params.animated = true;
		return this;
	}

	/** The message is centred under the title, as the caption of an illustration. */
	public UPDialogBuilder setImageStyle() {
		params.imageStyle = true;
		return this;
	}

	public UPDialogBuilder setListener(ToggleListener listener) {
		params.setListener(listener);
		return this;
	}

	public UPDialogParams getParams() {
		return params;
	}
}
