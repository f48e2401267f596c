package com.unionpay.ui;

/** Told the date picked in a date item's picker. */
public interface DateSelectionListener {
    /**
     * The month counts from 0, as in Calendar and DatePickerDialog, so January is 0.
     */
    void onDateSelected(int year, int month, int day);
}
