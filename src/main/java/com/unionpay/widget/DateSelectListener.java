package com.unionpay.widget;

/**
 * Receives the date chosen in DateTimePickerDialog.
 */
public interface DateSelectListener {

    /**
     * @param date
     *            the selected date, formatted for the dialog's picker type
     */
    public void onDateSelected(String date);
}
