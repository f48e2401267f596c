/*
 * Builds an input row holding one UPEditTextPayword field and forwards every text event of that
 * field to the watchers registered through addListener. Every constructor ends in the six-argument
 * one. That constructor creates the field, adds it at full width and applies the background for
 * the chosen style, ROUND by default. The value, validity and hint accessors all read or write
 * that single field.
 */
package com.unionpay.activity.paypassword;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.widget.UPEditTextPayword;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.PaywordWatcher;

import java.util.ArrayList;

public class UPItemPayPasswordTextInput extends UPItemBase {
	protected UPEditTextPayword payword;
	/**
	 * Filled by addListener and emptied on detach, so watchers must be added again after the view
	 * is reattached.
	 */
	ArrayList<PaywordWatcher> listeners;

	/**
	 * 文本监听器 用于发现文本变化
	 */
	protected PaywordWatcher textWatcher = new PaywordWatcher() {
		@Override
		public void onTextEdited(UPEditTextPayword editText, Editable editable) {
			// Each watcher receives payword itself rather than the editText argument.
			for (final PaywordWatcher watcher : listeners)
				watcher.onTextEdited(payword, editable);
		}

		@Override
		public void onTextChangedAt(UPEditTextPayword editText,
				CharSequence s, int start, int before, int count) {
			for (final PaywordWatcher watcher : listeners)
				watcher.onTextChangedAt(payword, s, start, before, count);
		}

		@Override
		public void onPaywordInput(CharSequence ch, int start, int before, int count) {

			for (final PaywordWatcher watcher : listeners) {
				watcher.onPaywordInput(ch, start, before, count);
			}

		}
	};

	public UPItemPayPasswordTextInput(Context c, AttributeSet attributeSet) {
		this(c, attributeSet, null, null, null);
	}

	public UPItemPayPasswordTextInput(Context c, AttributeSet attributeSet, String label, String hint, String tag) {
		this(c, attributeSet, label, hint, tag, ItemStyle.ROUND);
	}

	public UPItemPayPasswordTextInput(Context c, AttributeSet attributeSet, String label, String hint, String tag, ItemStyle style) {
		super(c, attributeSet, label, tag);
		listeners = new ArrayList<PaywordWatcher>();

		// Lets the row's drawable state include the pressed or focused state of the field.
		setAddStatesFromChildren(true);

		payword = new UPEditTextPayword(c);
		payword.setId(payword.hashCode());
		payword.setBackgroundDrawable(null);
		payword.setHint(hint);
		payword.setTag(tag);
		payword.setPadding(0, 0, 0, 0);
		payword.resetPadding();

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		addView(payword, lp);
		payword.setFocusable(true);
		payword.setFocusableInTouchMode(true);

		// Registering the fan-out watcher here means watchers added later through addListener see
		// every event.
		payword.addTextListener(textWatcher);

		onStyleChanged(style);
	}

	public UPItemPayPasswordTextInput(Context c, String label, String hint, String tag) {
		this(c, null, label, hint, tag);
	}

	public UPItemPayPasswordTextInput(Context c, String label, String hint, String tag, ItemStyle style) {
		this(c, null, label, hint, tag, style);
	}

	@SuppressLint("NewApi")
	@Override
	public final void onStyleChanged(ItemStyle style) {

		// Each listed style maps to one background; any other style value leaves the current
		// background as it is.
		switch (style) {
		case ROUND:
			setBackgroundResource(R.drawable.bg_input_round);
			break;
		case SQUARE:
			setBackgroundResource(R.drawable.bg_input_square_normal);
			break;
		case PAYWORD:
			setBackgroundResource(R.color.paypassword_bg);
			break;
		}
	}

	public final void addListener(PaywordWatcher watcher) {
		listeners.add(watcher);

	}

	@Override
    public final void setFieldName(String fieldName) {
		super.setFieldName(fieldName);
		// Keeps the field's tag equal to the field name, replacing the tag set in the constructor.
		payword.setTag(fieldName);
	}

	public final void setInputFilters( InputFilter[] filters) {
		payword.setFilters(filters);
	}

	@Override
	public final void setValue(String text) {
		payword.setText(text);
	}

	public final void setText(String text){
		// Changes the hint, not the entered text; setValue is the method that writes the text.
		payword.setHint(text);
	}

	@Override
	public boolean isValid() {
		return !payword.isEmpty();
	}

	@Override
	public Object getValue() {
		return payword.getTrimmedText();
	}

	public final String getPasswordText() {
		return payword.getTrimmedText();
	}

	@Override
	public final boolean isInputValid() {
		// Returns true when the field is empty, the reverse of isValid in this class.
		return payword.isEmpty();
	}

	public final void clearText() {
		payword.setImeActionDone();
	}


	@Override
	protected void onDetachedFromWindow() {
		listeners.clear();
		super.onDetachedFromWindow();
	}

	@Deprecated
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

}
