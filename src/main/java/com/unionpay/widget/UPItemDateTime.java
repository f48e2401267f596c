/*
 * Read-only date row whose value is chosen in a DateTimePickerDialog. A click on the row is
 * forwarded to the field, whose click listener opens a new picker seeded with the current text.
 * The picked string is written into the field, and each registered DateSelectListener then
 * receives getDateValue(). dateType picks the pattern used to fill an empty value with the current
 * time and to parse the text when an output format was set with setDateFormat.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 日期选择器，有日期或日期+时间
 */

public class UPItemDateTime extends UPItemTextInput {

	// 1-yyyyMMddHHmmss, 2-yyyy-MM, 3-yyyy-MM-dd, 4-HHmmss
	// 5-yyyy年MM月, 6-MM/yy, 其他-null
	int dateType;
	
	/**
	 * Optional output pattern; while null, getDateValue returns the field text unchanged.
	 */
	private String dateFormat;

	ArrayList<DateSelectListener> dateListeners = new ArrayList<DateSelectListener>();

	boolean timeEnabled = false;
	DateTimePickerDialog dateTimeDialog;
	/**
	 * Drops the finished dialog, stores the picked text, then gives listeners the converted value
	 * rather than the raw string.
	 */
	DateSelectListener dateSelectListener = new DateSelectListener() {
		@Override
		public void onDateSelected(String dateValue) {
			dateTimeDialog = null;
			editText.setText(dateValue);
			for (DateSelectListener listener : dateListeners)
				listener.onDateSelected(UPItemDateTime.this.getDateValue());
		}
	};

	private OnClickListener pickerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes a picker that is still open so only one is shown at a time.
			if (dateTimeDialog != null)
				dateTimeDialog.dismiss();
			dateTimeDialog = new DateTimePickerDialog(getContext(), dateType,
					editText.getTrimmedText(), dateSelectListener, timeEnabled);
			dateTimeDialog.show();
		}
	};

	public UPItemDateTime(Context context) {
		this(context, null);
	}

	public UPItemDateTime(Context context, AttributeSet attrs) {
		// Instances built from a layout default to dateType 2, the yyyy-MM pattern.
		this(context, attrs, "", "", "", 2);
	}

	public UPItemDateTime(Context context, String title, String fieldName,
			String value, int dateType) {
		this(context, null, title, fieldName, value, dateType);
	}

	public UPItemDateTime(Context context, AttributeSet attrs, String title,
			String fieldName, String value, int dateType) {
		this(context, attrs, title, fieldName, value, dateType,
				ItemStyle.ROUND);
	}

	public UPItemDateTime(Context context, AttributeSet attrs, String title,
			String fieldName, String value, int dateType, ItemStyle itemStyle) {
		super(context, attrs, title, fieldName, value, itemStyle);
		this.dateType = dateType;
		editText.disableEditing();
		editText.disableEditing();
		setClickListener(pickerClickListener);
		editText.applyTextStyle(context, R.style.UPEdit_Medium_RightSelector);

		// Tapping anywhere on the row is passed to the field, so it opens the picker too.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.dispatchClick(v);
			}
		});
	}

	/**
	 * Returns null for any dateType outside 1 to 6; type 5 builds its pattern from localized year
	 * and month labels.
	 */
	private SimpleDateFormat createDateFormat() {
		SimpleDateFormat sdf = null;
		switch (dateType) {
		case 1:
			sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			break;
		case 2:
			sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
			break;
		case 3:
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			break;
		case 4:
			sdf = new SimpleDateFormat("HHmmss", Locale.CHINA);
			break;
		case 5:
			sdf = new SimpleDateFormat("yyyy"
					+ LocalStrings.getString("label_year") + "MM"
					+ LocalStrings.getString("label_month"), Locale.CHINA);
			break;
		case 6:
			sdf = new SimpleDateFormat("MM/yy", Locale.CHINA);
			break;
		}
		return sdf;
	}

	/**
	 * The text is parsed with the dateType pattern and reformatted with dateFormat, e.g. dateType
	 * 3 with format yyyyMMdd removes the dashes. A ParseException falls back to the raw text.
	 */
	public final String getDateValue() {
		final String value = (String)super.getValue();
		try {
			if(dateFormat != null) {
				SimpleDateFormat sdf = createDateFormat();
				Date date = sdf.parse(value);
				SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat, Locale.CHINA);
				return sdf2.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Only ROUND and SQUARE set a background; other styles keep the current one.
	 */
	@Override
	public final void onStyleChanged(ItemStyle newStyle) {
		switch (newStyle) {
		case ROUND:
			setBackgroundResource(R.drawable.bg_selector_right);
			break;
		case SQUARE:
			setBackgroundResource(R.drawable.bg_selector_right_square);
			break;
		default:
			break;
		}
	}

	public final void addDateListener(DateSelectListener dateListener) {
		dateListeners.add(dateListener);
	}

	public final void enableTime() {
		timeEnabled = true;
	}

	@Override
	public final void setValue(String value) {
		// A null or empty value is replaced by the current time in the dateType pattern.
		if (TextUtils.isEmpty(value)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			SimpleDateFormat sdf = createDateFormat();
			editText.setText(sdf.format(c.getTime()));
		} else {
			editText.setText(value);
		}
	}

	public final void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	@Override
	public final Object getValue() {
		return getDateValue();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the picker reference once the view leaves the window.
		dateTimeDialog = null;
		super.onDetachedFromWindow();
	}

}
