/*
 * Shows a UPCustomDatePicker in an untitled dialog. showDate loads a date into the picker and then
 * shows the dialog. formatDate reads the picker as yyyyMMdd text and converts it to the caller's
 * pattern through UPUtils.formatDate.
 */
package com.unionpay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.unionpay.utils.UPUtils;

public final class UPDatePickerDialog extends Dialog {

    public UPDatePickerDialog(Context context,
            View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = new UPCustomDatePicker(context);
        picker.showPicker(listener);
        setContentView(picker);
        // Touching outside does not close it; it must be closed explicitly.
        setCanceledOnTouchOutside(false);
    }

    public final String formatDate(String format) {
        DatePicker pd = picker.getDatePicker();
        // DatePicker months are zero-based, so one is added. Month and day are padded to two
        // digits, for example month index 2 and day 7 become 03 and 07.
        String year = "" + pd.getYear();
        String month = "" + (pd.getMonth() + 1);
        String sourceDate = year
                + (month.length() < 2 ? "0" + month : month);
        String day = "" + pd.getDayOfMonth();
        sourceDate += (day.length() < 2 ? "0" + day : day);

        return UPUtils.formatDate("yyyyMMdd", format, sourceDate);
    }

    final public void clearFocus2() {
        DatePicker pd = picker.getDatePicker();
        pd.clearFocus();
    }

    public void showDate(int year, int monthOfYear, int dayOfMonth) {
        picker.setDate(year, monthOfYear, dayOfMonth);
        super.show();
    }

    private UPCustomDatePicker picker;
}
