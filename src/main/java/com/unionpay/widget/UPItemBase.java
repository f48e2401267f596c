/*
 * Abstract horizontal form row: a single-line, end-ellipsized label on the left, followed by
 * whatever input views subclasses add. The constructor builds the label, applies default inner
 * padding, sets the title and then calls onStyleChanged, so a subclass override runs before that
 * subclass's own constructor body. Subclasses supply value access and validation through the
 * abstract methods, while the base keeps the field name, style, label width cap and a verify flag.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;

public abstract class UPItemBase extends LinearLayout {
	public static enum ItemStyle {
		ROUND, SQUARE, ROUND_CUSTOM, ROUND_SINGLE_BORDER, PAYWORD
	}

	/**
	 * Inner padding stored apart from the view's real padding; setBackgroundDrawable adds the
	 * background's own padding on top of these four values.
	 */
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	/**
	 * -1 means unset, in which case applyMaxEms falls back to 6 ems.
	 */
	private int maxEms = -1;
	protected String fieldName;

	private boolean verifyEnabled = true;

	protected UPTextView textView;
	protected ItemStyle itemStyle = null;

	public UPItemBase(Context context) {
		this(context, null);
	}

	public UPItemBase(Context context, AttributeSet attrs) {
		this(context, attrs, null, null);
	}

	public UPItemBase(Context context, String title, String fieldName) {
		this(context, null, title, fieldName);
	}

	public UPItemBase(Context context, AttributeSet attrs, String title,
			String fieldName) {
		this(context, attrs, title, fieldName, ItemStyle.ROUND);
	}

	public UPItemBase(Context context, AttributeSet attrs, String title,
			String fieldName, ItemStyle itemStyle) {
		super(context, attrs);
		this.fieldName = fieldName;
		this.itemStyle = itemStyle;
		this.setOrientation(HORIZONTAL);
		// Default inner padding is padding_30 on left and right, padding_20 on top and bottom.
		int pl = getResources().getDimensionPixelSize(R.dimen.padding_30);
		int pt = getResources().getDimensionPixelSize(R.dimen.padding_20);
		setInnerPadding(pl, pt, pl, pt);
		setGravity(Gravity.CENTER_VERTICAL);

		textView = new UPTextView(context);
		textView.setTextAppearance(context, R.style.UPText_Medium_Black);
		textView.setId(textView.hashCode());
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// maxEms is still -1 at this point, so the label starts capped at 6 ems.
		applyMaxEms();

		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.padding_15);
		addView(textView, lp);

		// A null or empty title hides the label entirely.
		setDisplayText(title);

		onStyleChanged(itemStyle);
	}

	/**
	 * Reapplying the current background is what turns the stored values into real padding.
	 */
	public final void setInnerPadding(int l, int t, int r, int b) {
		paddingLeft = l;
		paddingTop = t;
		paddingRight = r;
		paddingBottom = b;

		setBackgroundDrawable(getBackground());
	}

	public void onStyleChanged(ItemStyle newStyle) {
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * The hook fires only when the style actually changes; setting the same style again does
	 * nothing.
	 */
	public final void setStyle(ItemStyle newStyle) {
		if (itemStyle != newStyle) {
			itemStyle = newStyle;
			onStyleChanged(itemStyle);
		}
	}

	public abstract void setValue(String value);

	public abstract boolean isValid();

	/**
	 * Visibility follows the text: null or "" gives GONE, anything else VISIBLE; onTextChanged is
	 * then called either way.
	 */
	public final void setDisplayText(String text) {
		textView.setText(text);
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		onTextChanged(text);
	}

	public void onTextChanged(String text) {
	}

	public abstract Object getValue();

	public abstract boolean isInputValid();

	protected void applyMaxEms() {
		if (maxEms != -1)
			textView.setMaxEms(maxEms);
		else
			textView.setMaxEms(6);
	}

	/**
	 * Pins maxEms to 6 so later applyMaxEms calls keep that limit.
	 */
	public final void limitMaxEms() {
		maxEms = 6;
		textView.setMaxEms(maxEms);
	}

	public final UPTextView getLabel() {
		return textView;
	}

	public final String getFieldName() {
		return fieldName;
	}

	/**
	 * Returns the label text, not the input value.
	 */
	public String getText2() {
		return textView.getText().toString();
	}

	/** The value in the form the item keeps it (an id or code); the plain value by default. */
	public Object getRawValue() {
		return getValue();
	}

	public final boolean isVerifyEnabled() {
		return verifyEnabled;
	}

	/**
	 * One-way switch: nothing here turns verification back on.
	 */
	public final void disableVerify() {
		this.verifyEnabled = false;
	}

	/**
	 * Setting padding after super.setBackgroundDrawable matters because the platform call replaces
	 * padding with the drawable's own; e.g. inner padding 30/20 plus a background padding of 4 per
	 * side gives 34/24/34/24. A null background adds nothing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable newBackground) {
		Rect padding = new Rect();
		padding.setEmpty();
		if (newBackground != null) {
			newBackground.getPadding(padding);
		}
		super.setBackgroundDrawable(newBackground);

		super.setPadding(paddingLeft + padding.left, paddingTop + padding.top,
				paddingRight + padding.right, paddingBottom + padding.bottom);
	}
}
