/*
 * Text row for an ID number. Non-empty input is valid unless checking was switched on by
 * enableCheck or setLongIdLimit; then idType 0 must pass UPUtils.verifyIDCard, idType 1 accepts
 * anything, and other types fail. Empty input is always invalid.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.unionpay.utils.UPUtils;

public class UPItemID extends UPItemTextInput {
	/**
	 * Stays 0 until setIdType is called, so enabled checks default to ID-card verification.
	 */
	private int idType;
	private boolean requireCheck = false;

	public UPItemID(Context context, AttributeSet attrs) {
		this(context, attrs, "", "", "", ItemStyle.ROUND);
	}

	public UPItemID(Context context, String title, String fieldName, String idtype) {
		this(context, null, title, fieldName, idtype, ItemStyle.ROUND);
	}

	public UPItemID(Context context, String title, String fieldName,
			String idtype, ItemStyle itemStyle) {
		this(context, null, title, fieldName, idtype, itemStyle);
	}

	public UPItemID(Context context, AttributeSet attrs, String title,
			String fieldName, String idType, ItemStyle itemStyle) {
		super(context, attrs, title, fieldName, idType);
	}
	
	/**
	 * Besides enabling the check, caps input at 20 characters.
	 */
	public final void setLongIdLimit() {
		requireCheck = true;
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}

	public final void setIdType(int idType) {
		this.idType = idType;
	}

	public final void enableCheck() {
		requireCheck = true;
	}

	@Override
	public final boolean isValid() {
		if (!editText.isEmpty()) {
			if (!requireCheck)
				return true;
			else if (idType == 0) { // 身份证
				return UPUtils.verifyIDCard(editText.getTrimmedText());
			} else if (idType == 1) {
				return true;
			}
		}
		return false;
	}
}
