/*
 * A form item that wraps one UPScanpanEditText, passing its label in as the hint and relaying the
 * inner field's text events to listeners added here. getValue and getText both return the trimmed
 * text, and isValid holds when that text is not empty.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;

import java.util.ArrayList;

public class UPScanpanItemTextInput extends UPItemBase {
	protected UPScanpanEditText editText;
	/**
	 * Walked by textChangeListener and emptied on detach.
	 */
	ArrayList<SpacingTextWatcher> textChangeListeners = new ArrayList<SpacingTextWatcher>();

	public UPScanpanItemTextInput(Context context, AttributeSet attrs) {
		this(context, attrs, null, null, null);
	}

	public UPScanpanItemTextInput(Context context, String name, String label,
			String hint) {
		this(context, null, name, label, hint);
	}
	public UPScanpanItemTextInput(Context context, String name, String label,
								  String hint, UPItemBase.ItemStyle style) {
		this(context, null, name, label, hint, style);
	}

	public UPScanpanItemTextInput(Context context, AttributeSet attrs, String name, String label,
								  String hint) {
		this(context, attrs, name, label, hint, UPItemBase.ItemStyle.ROUND);
	}

	public UPScanpanItemTextInput(Context context, AttributeSet attrs, String name, String label,
								  String hint, UPItemBase.ItemStyle style) {
		// Field initializers run right after this super call, so textChangeListener is already set
		// when it is registered below.
		super(context, attrs, name, hint);
		setAddStatesFromChildren(true);

		editText = new UPScanpanEditText(context);
		editText.setId(editText.hashCode());
		editText.setBackgroundDrawable(null);
		// The label becomes the inner field's hint, while the hint string is kept as its tag until
		// setFieldName replaces the tag with the name.
		editText.setHint(label);
		editText.setTag(hint);
		editText.setTextAppearance(context, R.style.UPEdit_Medium_LTGray);
		editText.setPadding(0, 0, 0, 0);
		// setPadding zeroes the wrapper's padding; clearPadding also zeroes that of the inner
		// EditText and the clear button.
		editText.clearPadding();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		addView(editText, lp);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		editText.addTextChangeListener(textChangeListener);
		onStyleChanged(style);
	}

	@Override
	public final void onStyleChanged(ItemStyle style) {
		// Any other style leaves the background unchanged.
		switch (style) {
			case ROUND:
				setBackgroundResource(R.drawable.bg_input_round);
				break;
			case SQUARE:
				setBackgroundResource(R.drawable.bg_input_square_normal);
				break;
		}
	}
	
	protected SpacingTextWatcher textChangeListener = new SpacingTextWatcher() {

		@Override
		public void onBeforeTextChanged(CharSequence s, int start, int count,
										int after) {
			for (SpacingTextWatcher watcher : textChangeListeners) {
				watcher.onBeforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void onTextChanged(UPScanpanEditText v, CharSequence s, int start,
								  int before, int count) {
			for (SpacingTextWatcher watcher : textChangeListeners) {
				// Passes the wrapped field as the source view rather than the v it received.
				watcher.onTextChanged(editText, s, start, before, count);
			}
		}

		@Override
		public void onTextEdited(Editable s) {
			for (SpacingTextWatcher watcher : textChangeListeners) {
				watcher.onTextEdited(s);
			}
		}
	};

	public final void addTextChangeListener(final SpacingTextWatcher listener) {
		textChangeListeners.add(listener);
	}

	@Override
	public final void setFieldName(final String name) {
		super.setFieldName(name);
		editText.setTag(name);
	}

	public final String getText() {

		return editText.getTrimmedText();
	}

	@Override
	public final void setValue(String valueStr) {

		editText.setText(valueStr);
	}

	@Override
	public boolean isValid() {

		// Text made only of spaces counts as invalid.
		return !editText.isEmpty();
	}

	public final void setHint(final String hintStr) {
		editText.setHint(hintStr);
	}

	@Override
	public Object getValue() {

		return editText.getTrimmedText();
	}

	@Override
	public final boolean isInputValid() {

		return editText.isEmpty();

	}

	@Override
	@Deprecated
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Listeners added through addTextChangeListener do not survive a detach.
		textChangeListeners.clear();
		super.onDetachedFromWindow();
	}

}
