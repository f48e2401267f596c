/*
 * Row that picks one SelectorItem from a SelectorDialog. Tapping the selector opens the dialog,
 * titled with title or else the label text; the tapped row's tag is its index, which becomes
 * selectedIndex and selectedValue and updates the shown text and an optional leading image loaded
 * from the item's description before onSelectListener is told. setValue performs the same update
 * by matching a value, without the dialog. The row is valid once any non-empty value has been
 * chosen.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;

/**
 * 
 * 状态选择器
 */
public class UPItemDownSelector extends UPItemRightSelector {

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks arriving after the dialog reference was cleared, by a selection or by
			// detaching, are ignored.
			if (dropdown != null) {
				// Each dialog row carries its index as an Integer tag.
				int position = (Integer) v.getTag();
				dropdown.dismiss();
				dropdown = null;
				selectedIndex = position;
				SelectorItem selectedItem = items[selectedIndex];

				// Text priority: name; else leftText alone when there is no rightText; else
				// leftText trimmed to fit beside rightText.
				if (!TextUtils.isEmpty(selectedItem.name)) {
					editText.setText(selectedItem.name);
				} else if (TextUtils.isEmpty(selectedItem.rightText)) {
					editText.setText(selectedItem.leftText);
				} else {
					// Example: field width 300 px and "  "+rightText measuring 80 px ellipsizes
					// leftText to 220 px; a right part wider than 300 px is shown alone without
					// the spaces.
					int width = editText.getWidth();
					TextPaint paint = editText.getTextPaint();
					String rightWithSpace = "  " + selectedItem.rightText;
					float rightWidth = paint.measureText(rightWithSpace);
					if (rightWidth > width) {
						editText.setText(selectedItem.rightText);
					} else {
						CharSequence leftString = TextUtils
								.ellipsize(selectedItem.leftText, paint, width
										- rightWidth, TextUtils.TruncateAt.END);
						editText.setText(leftString + rightWithSpace);
					}
				}
				selectedValue = selectedItem.value;
				if (selectedItem.description == null
						|| selectedItem.description.trim().length() == 0) {
					// A blank description removes a leading image left by an earlier choice, if
					// child 0 is one.
					View child = editText.getChildAt(0);
					if (child instanceof UPUrlImageView) {
						editText.removeView(child);
					}
				} else {
					// Reuses an existing leading image view or adds a new one, then loads the
					// description into it with a loading placeholder.
					View child = editText.getChildAt(0);
					if (!(child instanceof UPUrlImageView)) {
						child = new UPUrlImageView(getContext());
						child.setId(child.hashCode());
						editText.addLeadingView(child);
					}
					((UPUrlImageView) child).loadImage(
							selectedItem.description,
							R.drawable.ic_image_loading);
				}
				if (onSelectListener != null)
					onSelectListener.onDaySelected(selectedIndex);
			}
		}
	};

	SelectorItem items[];
	int selectedIndex;
	String selectedValue;
	CardSelectListener onSelectListener;
	SelectorDialog dropdown;
	boolean titleLocked = false;
	boolean dropdownDisabled = false;
	String title;

	private View.OnClickListener dropdownClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any open dialog is closed first, even when the dropdown is disabled.
			if (dropdown != null)
				dropdown.dismiss();
			if (dropdownDisabled) {
				return;
			}
			dropdown = new SelectorDialog(getContext(), title != null ? title
					: textView.getText().toString(), items, selectedIndex,
					itemClickListener);
			// Radio buttons appear only after lockTitle().
			dropdown.setShowRadioButtons(titleLocked);
			dropdown.show();
		}
	};

	public UPItemDownSelector(Context context) {
		this(context, null);
	}

	public UPItemDownSelector(Context context, AttributeSet attrs) {
		this(context, attrs, null, null, null);
	}

	public UPItemDownSelector(Context context, String title, String fieldName,
			SelectorItem[] items) {
		this(context, null, title, fieldName, items);
	}

	public UPItemDownSelector(Context context, AttributeSet attrs,
			String title, String fieldName, SelectorItem[] items) {
		this(context, attrs, title, fieldName, items, ItemStyle.ROUND);
	}

	public UPItemDownSelector(Context context, AttributeSet attrs,
			String title, String fieldName, SelectorItem[] items,
			ItemStyle itemStyle) {
		super(context, attrs, title, fieldName, itemStyle);
		setSelectorClickListener(dropdownClickListener);
		this.items = items;
		// selectedValue stays null until a choice, so isValid starts out false.
		this.selectedIndex = 0;
	}

	@Override
	public final String getSelectedValue() {
		return selectedValue;
	}

	/**
	 * Moves only the index the dialog highlights; the value and shown text stay as they were.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void setOnSelectListener(CardSelectListener listener) {
		this.onSelectListener = listener;
	}

	public final void setDropdownEnabled(boolean enabled) {
		this.dropdownDisabled = !enabled;
	}

	/**
	 * Resets the index and enables the row only for two or more items; selectedValue is left as it
	 * was.
	 */
	final public void setItems(SelectorItem[] items) {
		selectedIndex = 0;
		this.items = items;
		setEnabled(items != null && 1 < items.length);
	}

	public final void lockTitle() {
		this.titleLocked = true;
	}

	/**
	 * First case-insensitive match on value wins; no match leaves everything unchanged. A blank
	 * description here keeps any existing image.
	 */
	@Override
	public final void setValue(String value) {
		int index = 0;
		for (SelectorItem item : items) {
			if (item.value != null && item.value.equalsIgnoreCase(value)) {
				selectedIndex = index;
				selectedValue = value;
				editText.setText(TextUtils.isEmpty(item.name) ? item.leftText
						: item.name);

				if (item.description != null
						&& item.description.trim().length() != 0) {
					View child = editText.getChildAt(0);
					UPUrlImageView urlImageView = null;
					if (!(child instanceof UPUrlImageView)) {
						urlImageView = new UPUrlImageView(getContext());
						urlImageView.setId(child.hashCode());
						urlImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The leading image is a padding_44 square, vertically centered at the
						// left edge.
						int arrowWidth = getResources().getDimensionPixelSize(
								R.dimen.padding_44);
						RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams(
								arrowWidth, arrowWidth);
						arrowParam.addRule(RelativeLayout.CENTER_VERTICAL,
								RelativeLayout.TRUE);
						arrowParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
								RelativeLayout.TRUE);
						arrowParam.setMargins(0, 0, 0, 0);
						editText.addLeadingViewWithRule(urlImageView, arrowParam);
					} else {
						urlImageView = (UPUrlImageView) child;
					}
					urlImageView.loadImage(item.description,
							R.drawable.ic_image_loading, ImageView.ScaleType.FIT_XY);
				}
				break;
			}
			index++;
		}
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public final boolean isValid() {
		return !TextUtils.isEmpty(selectedValue);
	}

	@Override
	public final Object getValue() {
		return selectedValue;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the listener and dialog reference on detach.
		onSelectListener = null;
		dropdown = null;
		super.onDetachedFromWindow();
	}
}
