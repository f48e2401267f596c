package com.unionpay.ui;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/** The date picker dialog of a date item, opened on today. */
final class DatePicker extends DatePickerDialog {

    /**
     * The year, month and day come from three separate Calendar instances. The month is 0-based
     * and goes to the listener unchanged.
     */
    DatePicker(Context context, final DateSelectionListener listener) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                listener.onDateSelected(year, month, day);
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
