/*
 * Uses an icon-capable edit field as the row's input by overriding createEditText. It always uses
 * ROUND style with no label, hint or field name, and counts as valid only when that field has
 * text.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;

public class UPItemTextInputWithIcon extends UPItemTextInput {

	/**
	 * Assigned from createEditText while the superclass constructor runs; an initializer here
	 * would reset it to null afterwards.
	 */
	private UPIconEditText iconEditText;

	public UPItemTextInputWithIcon(Context context, AttributeSet attrs) {
		this(context, attrs, ItemStyle.ROUND);
	}

	private UPItemTextInputWithIcon(Context context, AttributeSet attrs,
			ItemStyle style) {
		super(context, attrs, null, null, null, style);
	}

	@Override
	protected final UPEditText createEditText(Context context) {
		iconEditText = new UPIconEditText(context);
		return iconEditText;
	}

	@Override
	public final boolean isValid() {
		return !iconEditText.isEmpty();
	}

}
