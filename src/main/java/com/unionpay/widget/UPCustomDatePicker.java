/*
 * Builds a date picker on demand. showPicker inflates the picker layout into this view, starts the
 * DatePicker on today's date and gives the supplied listener to both the OK and Cancel buttons.
 * Each date change, whether from the user through onDateChanged or from setDate, is written into
 * the shared calendar and shown as a formatted title. showPicker must run before setDate, because
 * datePicker, titleView and calendar are created only there; before it, getDatePicker returns
 * null.
 */
package com.unionpay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;

import java.util.Calendar;

public class UPCustomDatePicker extends LinearLayout implements
		DatePicker.OnDateChangedListener {

	private DatePicker datePicker;
	private TextView titleView;

	/**
	 * Created in showPicker; updateDate overwrites only year, month and day, so the time of day
	 * from that moment stays.
	 */
	private Calendar calendar;

	private Context context;

	public UPCustomDatePicker(Context context) {
		super(context);
		this.context = context;
	}

	public UPCustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public UPCustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * month is zero-based, as Calendar and DatePicker use it. The title shows the date with
	 * abbreviated weekday and month plus the year, formatted for the device locale.
	 */
	private void updateDate(int year, int month, int day) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);

		String dateString = DateUtils.formatDateTime(context,
				calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_ABBREV_WEEKDAY
						| DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_YEAR);

		titleView.setText(dateString);
	}

	public final DatePicker getDatePicker() {
		return datePicker;
	}

	/**
	 * Calls init again so this view stays the picker's change listener.
	 */
	public final void setDate(int year, int month, int day) {
		datePicker.init(year, month, day, this);
		updateDate(year, month, day);
	}

	@SuppressLint("InflateParams")
	public final void showPicker(OnClickListener ol) {
		LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_slide_date_picker, null);
		calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
		datePicker.init(year, month, day, this);
		// Hides the calendar view that can appear beside the date fields.
		datePicker.setCalendarViewShown(false);
		titleView = (TextView) rootView.findViewById(R.id.title);
		TextView okButton = (TextView) rootView.findViewById(R.id.okButton);
		okButton.setOnClickListener(ol);
		TextView cancelButton = (TextView) rootView
				.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(ol);
		this.addView(rootView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.setLayoutParams(params);
		updateDate(year, month, day);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		datePicker.init(year, monthOfYear, dayOfMonth, this);
		// Keeps the title in step with each date the picker reports.
		updateDate(year, monthOfYear, dayOfMonth);
	}

}
