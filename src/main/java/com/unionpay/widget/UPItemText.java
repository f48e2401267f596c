/*
 * Shows a labelled, read-only text value inside the item row supplied by UPItemBase. Every
 * constructor funnels into the six-argument one, which lets the base build the row and then fills
 * in the value. The value view is created on first access and appended as the last child. Reading
 * back returns the trimmed displayed text, isValid always reports true and isInputValid always
 * false, whatever the content.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.R;

public class UPItemText extends UPItemBase {
	/**
	 * Created on the first call to getTextView, so read it through that method to be sure it
	 * exists.
	 */
	protected UPTextView textView2;

	public UPItemText(Context context) {
		this(context, null);
	}

	public UPItemText(Context context, AttributeSet attrs) {
		this(context, attrs, null, null);
	}

	public UPItemText(Context context, AttributeSet attrs, String labelText,
			String fieldName) {
		// Overloads without a value pass the empty string; those without a style end up with
		// ROUND.
		this(context, attrs, labelText, fieldName, "");
	}

	public UPItemText(Context context, String labelText, String fieldName) {
		this(context, null, labelText, fieldName, "");
	}

	public UPItemText(Context context, AttributeSet attrs, String labelText,
			String fieldName, ItemStyle style) {
		this(context, attrs, labelText, fieldName, "", style);
	}

	public UPItemText(Context context, AttributeSet attrs, String labelText,
			String fieldName, String value) {
		this(context, attrs, labelText, fieldName, value, ItemStyle.ROUND);
	}

	public UPItemText(Context context, String labelText, String fieldName,
			String value) {
		this(context, null, labelText, fieldName, value);
	}

	public UPItemText(Context context, AttributeSet attrs, String labelText,
			String fieldName, String value, ItemStyle style) {
		super(context, attrs, labelText, fieldName, style);
		// Goes through getTextView, which creates and attaches the value view here on first use.
		getTextView().setText(value);

		setGravity(Gravity.TOP);
	}

	public UPItemText(Context context, String labelText, String fieldName,
			String value, ItemStyle style) {
		this(context, null, labelText, fieldName, value, style);
	}

	@Override
	protected final void applyMaxEms() {
		super.applyMaxEms();
		// Keeps the base class's textView at least 6 ems wide after the base's own limits are
		// applied.
		textView.setMinEms(6);
	}

	@Override
	public void onStyleChanged(ItemStyle style) {
		int smallPadding = getResources().getDimensionPixelSize(
				R.dimen.padding_20);
		int largePadding = getResources().getDimensionPixelSize(
				R.dimen.padding_30);
		// Only ROUND and SQUARE change the padding, and any other style keeps the previous inner
		// padding; ROUND has no left padding, while SQUARE uses the large size on both sides.
		switch (style) {
		case ROUND: {
			setInnerPadding(0, smallPadding, largePadding, smallPadding);
			break;
		}
		case SQUARE: {
			setInnerPadding(largePadding, smallPadding, largePadding,
					smallPadding);
			break;
		}
		}
	}

	@Override
	public void setValue(String value) {
		getTextView().setText(value);
	}

	public String getText3() {
		// Trimmed, so a value made only of spaces reads back as an empty string.
		return getTextView().getText().toString().trim();
	}

	@Override
	public boolean isValid() {
		boolean ret = true;
		return ret;
	}

	public UPTextView getTextView() {
		if (textView2 == null) {
			textView2 = new UPTextView(getContext());

			int padding3 = getResources().getDimensionPixelSize(
					R.dimen.padding_3);
			textView2.setPadding(0, padding3, 0, padding3);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// textView2 is already assigned at this point, so this nested getTextView call returns
			// it at once instead of building a second view.
			addView(getTextView(), lp);
		}
		return textView2;
	}

	@Override
	public void onTextChanged(String text) {
		// Empty text gets the black style, and any other text gets the light gray one.
		if (TextUtils.isEmpty(text)) {
			getTextView().setTextAppearance(getContext(),
					R.style.UPText_Medium_Black);
		} else {
			getTextView().setTextAppearance(getContext(),
					R.style.UPText_Medium_LTGray);
		}
	}

	@Override
	public Object getValue() {
		return getText3();
	}

	@Override
	public final boolean isInputValid() {
		return false;
	}

}
