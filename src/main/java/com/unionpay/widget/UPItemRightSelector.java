package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;

/**
 * Form row whose value is chosen, not typed: the label, then a read-only field with the right
 * arrow. A tap on the row or the field calls the selector click listener while the row is enabled.
 */
public class UPItemRightSelector extends UPItemBase {
	protected UPEditText editText;
	private View.OnClickListener selectorClickListener;

	private final View.OnClickListener clickRelay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isEnabled() && selectorClickListener != null) {
				selectorClickListener.onClick(v);
			}
		}
	};

	public UPItemRightSelector(Context context, AttributeSet attrs) {
		this(context, attrs, null, null, ItemStyle.ROUND);
	}

	public UPItemRightSelector(Context context, String title, String hint, ItemStyle style) {
		this(context, null, title, null, style);
		editText.setHint(hint);
	}

	public UPItemRightSelector(Context context, AttributeSet attrs, String title, String fieldName,
			ItemStyle style) {
		super(context, attrs, title, fieldName, style);
		editText = new UPEditText(context);
		editText.setBackgroundDrawable(null);
		editText.disableEditing();
		editText.disableClearButton();
		editText.applyTextStyle(context, R.style.UPEdit_Medium_RightSelector);
		editText.addClickListener(clickRelay);
		addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		setOnClickListener(clickRelay);
	}

	@Override
	public void onStyleChanged(ItemStyle newStyle) {
		if (newStyle == ItemStyle.SQUARE) {
			setBackgroundResource(R.drawable.bg_selector_right_square);
		} else if (newStyle == ItemStyle.ROUND_CUSTOM) {
			setBackgroundResource(R.drawable.bg_right_selector_custom);
		} else {
			setBackgroundResource(R.drawable.bg_selector_right);
		}
	}

	public final void setSelectorClickListener(View.OnClickListener listener) {
		selectorClickListener = listener;
	}

	public final UPEditText getEditText() {
		return editText;
	}

	public final void setInputText(String text) {
		editText.setText(text);
	}

	public final String getInputText() {
		return editText.getTrimmedText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	@Override
	public void setValue(String value) {
		setInputText(value);
	}

	@Override
	public boolean isValid() {
		return !editText.isEmpty();
	}

	@Override
	public Object getValue() {
		return getInputText();
	}

	@Override
	public boolean isInputValid() {
		return isValid();
	}

	public String getSelectedValue() {
		return getInputText();
	}
}
