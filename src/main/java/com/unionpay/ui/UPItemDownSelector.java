/*
 * Selector row like the bill selector, but the click listener and drop-down background sit on the
 * text view rather than on the row. The option array can be replaced, and enabling the row also
 * enables its text view. applyValue matches an option by value, and getText and getResultValue
 * both return the matched value.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

public class UPItemDownSelector extends UPItemText {
	int selectedIndex;
	String selectedValue;
	CategoryChangeListener selectionListener;
	CardItem[] options;
	ChoiceDialog picker;
	String extraText;

	View.OnClickListener itemClickListener = new DownItemClickHandler(this);

	private View.OnClickListener clickListener = new DownSelectorClickHandler(
			this);

	public UPItemDownSelector(Context context) {
		this(context, null);
	}

	public UPItemDownSelector(Context context, AttributeSet attrs) {
		this(context, attrs, null, null, null);
	}

	public UPItemDownSelector(Context context, AttributeSet attrs, String label, String value,
			CardItem[] options) {
		super(context, attrs, label, value);
		this.textView.setOnClickListener(this.clickListener);
		this.textView.setGravity(16);
		this.textView.setSingleLine();
		this.textView.setEllipsize(TextUtils.TruncateAt.END);
		this.options = options;
		// setEnabled here runs the override below, after UPItemText has created textView.
		if ((options != null) && (1 < options.length))
			setEnabled(true);
		else {
			setEnabled(false);
		}
		this.textView.setBackgroundResource(ResourceUtils.getResourceId("bg_select_down", "drawable"));
		this.labelView.setVisibility(8);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
		layoutParams.weight = 10.0F;
		this.textView.setLayoutParams(layoutParams);
		setPadding(getPaddingLeft(), 0, 0, 0);
	}

	public UPItemDownSelector(Context context, String label, String value, CardItem[] options) {
		this(context, null, label, value, options);
	}

	public final String getText() {
		return this.selectedValue;
	}

	/**
	 * Changes only the index; selectedValue and the shown text stay as they were.
	 */
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public final void setSelectionListener(CategoryChangeListener changeListener) {
		this.selectionListener = changeListener;
	}

	/**
	 * Resets the index to 0 and re-derives the enabled state, but keeps selectedValue and the
	 * shown text from the earlier options.
	 */
	public final void setOptions(CardItem[] options) {
		this.selectedIndex = 0;
		this.options = options;
		if ((options != null) && (1 < options.length))
			setEnabled(true);
		else
			setEnabled(false);
	}

	public final void forceSingleLine() {
		this.textView.setSingleLine();
	}

	/**
	 * There is no null check here, so options must be set first; the match is case-insensitive,
	 * and a miss changes nothing.
	 */
	public final void applyValue(String value) {
		CardItem[] arrayOfCardItem = this.options;
		int i = 0;
		for (CardItem localCardItem : arrayOfCardItem) {
			if (localCardItem.value.equalsIgnoreCase(value)) {
				this.selectedIndex = i;
				this.selectedValue = value;
				this.textView.setText(TextUtils.isEmpty(localCardItem.text) ? localCardItem.label : localCardItem.text);
				break;
			}
			i++;
		}
	}

	public final Object getResultValue() {
		return this.selectedValue;
	}

	public final void onValueChanged(String s)
	{

		TextView textview = textView;
		String s1;
		if(TextUtils.isEmpty(s))
			s1 = "";
		else
			s1 = s;
		textview.setText(s1);
	}

	public final void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	protected void onDetachedFromWindow() {
		this.selectionListener = null;
		this.picker = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		this.textView.setEnabled(enable);
	}

}
