/*
 * Security-code row that drops the edit field its parent built and uses one inflated from
 * view_cvn2layout, which also holds a warning icon whose click handler callers set. The new field
 * is numeric and capped at 3 characters, and the row counts as valid only with exactly 3 trimmed
 * characters.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;

public class UPItemCVN2 extends UPItemTextInput {
	private ImageView warningImage;

	public UPItemCVN2(Context context) {
		this(context, null);
	}

	public UPItemCVN2(Context context, AttributeSet attrs) {
		this(context, attrs, "", "", "");
	}

	public UPItemCVN2(Context context, String title, String fieldName,
			String value) {
		this(context, null, title, fieldName, value);
	}

	public UPItemCVN2(Context context, AttributeSet attrs, String title,
			String fieldName, String value) {
		super(context, attrs, title, fieldName, value);
		// The parent's field is taken off screen before the editText reference is replaced.
		removeView(editText);

		// Only left inner padding; the inflated layout fills the rest.
		setInnerPadding(getResources().getDimensionPixelSize(R.dimen.padding_30), 0, 0, 0);
		
		View layout = View.inflate(getContext(), R.layout.view_cvn2layout, null);
		warningImage = (ImageView) layout.findViewById(R.id.tv_warning_img);
		// The hint is read from the old field before editText is reassigned, then copied to the
		// new one.
		CharSequence tip = editText.getHint();
		editText = (UPEditText) layout.findViewById(R.id.tv_cv2text);
		editText.setBackgroundDrawable(null);
		editText.setHint(tip);

		editText.setTag(this.getFieldName());
		editText.applyTextStyle(getContext(), R.style.UPEdit_Medium_LTGray);
		editText.setPadding(0, 0, 0, 0);
		editText.setEditPadding(0, 0, 0, 0);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Reattaches the inherited textWatcher so edits in the replacement field still reach it.
		editText.addTextWatcher(textWatcher);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(3) });
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParam.setMargins(0, 0, 0, 0);
		addView(layout, tvParam);
	}

	public final void setWarningClickListener(OnClickListener l) {
		warningImage.setOnClickListener(l);
	}

	@Override
	public final boolean isValid() {
		// "12" gives false and "123" gives true; the length filter stops a fourth character.
		return 3 == editText.getTrimmedText().length() ? true : false;
	}
}
