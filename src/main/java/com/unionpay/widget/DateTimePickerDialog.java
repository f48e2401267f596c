/*
 * A modal dialog for choosing a date, a time or both with up to six UPNumberPicker steppers. All
 * of them share one Calendar: each step rolls one field of it, and refreshPickers then redraws
 * every picker from it. The type argument decides which pickers are visible. It also decides which
 * SimpleDateFormat from createFormat parses the initial string and formats the text handed to the
 * DateSelectListener when OK is pressed. swapYearMonth swaps the year and month pickers both when
 * displaying and when rolling. The listener is cleared on detach and restored on attach.
 */
package com.unionpay.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 * 时间选择器
 */
public final class DateTimePickerDialog extends Dialog {

    /**
     * Maps the pressed picker to a Calendar field and rolls that field by one. roll never carries
     * into larger fields, so rolling MONTH up from 12 gives 1 in the same year, and rolling DATE
     * up from the last day gives day 1 of the same month. With swapYearMonth the yearPicker view
     * displays the month, so it rolls MONTH.
     */
    private RollListener rollListener = new RollListener() {
        @Override
        public void onDecrease(final View v) {
            int which = -1;
            if (v == yearPicker) {
                which = swapYearMonth ? Calendar.MONTH : Calendar.YEAR;
            } else if (v == monthPicker) {
                which = swapYearMonth ? Calendar.YEAR : Calendar.MONTH;
            } else if (v == dayPicker) {
                which = Calendar.DATE;
            } else if (v == hourPicker) {
                which = Calendar.HOUR_OF_DAY;
            } else if (v == minutePicker) {
                which = Calendar.MINUTE;
            } else if (v == secondPicker) {
                which = Calendar.SECOND;
            }
            // Rolling MONTH can also pin the day, for example day 31 becomes 30 in a 30-day month.
            // That is why every picker is refreshed afterwards, not just the one pressed.
            calendar.roll(which, -1);
            refreshPickers();
        }

        @Override
        public void onIncrease(final View v) {
            int which = -1;
            if (v == yearPicker) {
                which = swapYearMonth ? Calendar.MONTH : Calendar.YEAR;
            } else if (v == monthPicker) {
                which = swapYearMonth ? Calendar.YEAR : Calendar.MONTH;
            } else if (v == dayPicker) {
                which = Calendar.DATE;
            } else if (v == hourPicker) {
                which = Calendar.HOUR_OF_DAY;
            } else if (v == minutePicker) {
                which = Calendar.MINUTE;
            } else if (v == secondPicker) {
                which = Calendar.SECOND;
            }
            calendar.roll(which, 1);
            refreshPickers();
        }
    };

    /**
     * The listener is kept twice: resultListener is the one the OK button calls and is nulled on
     * detach, while initialListener is final and used to restore it on attach.
     */
    public DateTimePickerDialog(Context context, int type, String date,
            DateSelectListener listener, boolean swapYearMonth) {
        super(context, R.style.UPDialog);
        this.resultListener = listener;
        this.initialListener = listener;
        setContentView(R.layout.view_dialog_datetime_picker);
        // Stretches the dialog window to full width and centres it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        yearPicker = (UPNumberPicker) findViewById(R.id.picker_year);
        yearPicker.setListener(rollListener);
        monthPicker = (UPNumberPicker) findViewById(R.id.picker_month);
        monthPicker.setListener(rollListener);
        dayPicker = (UPNumberPicker) findViewById(R.id.picker_day);
        dayPicker.setListener(rollListener);
        hourPicker = (UPNumberPicker) findViewById(R.id.picker_hour);
        hourPicker.setListener(rollListener);
        minutePicker = (UPNumberPicker) findViewById(R.id.picker_minute);
        minutePicker.setListener(rollListener);
        secondPicker = (UPNumberPicker) findViewById(R.id.picker_second);
        secondPicker.setListener(rollListener);

        this.swapYearMonth = swapYearMonth;

        dateView = (View) findViewById(R.id.view_date);
        timeView = (View) findViewById(R.id.view_time);
        divider = (View) findViewById(R.id.img_divider);
        // type: 1 date and time, 2/5/6 year and month, 3 date, 4 time
        if (type != pickerType) {
            // Types 2, 5 and 6 show only year and month, type 3 adds the day, type 1 adds the time
            // row and divider, and type 4 hides the whole date row so the day picker needs no
            // separate change.
            switch (type) {
            case 1:
                dateView.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;

            case 2:
            case 5:
            case 6:
                dateView.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 3:
                dateView.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 4:
                dateView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                break;
            }
            // Recorded so createFormat chooses the pattern that matches the visible pickers.
            pickerType = type;
        }

        // Starts from the current time. A non-empty date string replaces it, and a string that
        // fails to parse is logged while the current time is kept.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (!TextUtils.isEmpty(date)) {
            try {
                // Fields absent from the pattern come back at their defaults, so type 2 text
                // yields day 1 at 00:00:00 and type 4 text yields a time on the first day of the
                // 1970 epoch.
                calendar.setTime(createFormat().parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        refreshPickers();

        findViewById(R.id.btn_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Formats the calendar with the same pattern used for parsing, so type 3
                        // returns yyyy-MM-dd text and type 6 returns only month and two-digit year
                        // as MM/yy.
                        if (resultListener != null) {
                            String data = createFormat().format(
                                    calendar.getTime());
                            resultListener.onDateSelected(data);
                        }
                        // Dismisses even when no listener is attached.
                        dismiss();
                    }
                });

        // Cancel closes the dialog without calling the listener, so the rolled calendar is
        // discarded.
        findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Pushes every calendar field into its picker, hidden ones included. MONTH is zero-based in
     * Calendar and is shown plus one. When swapped, the year value goes to monthPicker and the
     * month to yearPicker.
     */
    final void refreshPickers() {
        if (swapYearMonth) {
            monthPicker.setValue(calendar.get(Calendar.YEAR));
            yearPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        } else {
            yearPicker.setValue(calendar.get(Calendar.YEAR));
            monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        }
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
        secondPicker.setValue(calendar.get(Calendar.SECOND));
    }

    /**
     * Builds a new formatter on each call, keyed on pickerType. Type 5 places the localized year
     * and month labels from LocalStrings after each number. A type outside 1 to 6 matches no case
     * and leaves the result null.
     */
    final SimpleDateFormat createFormat() {
        SimpleDateFormat format = null;

        switch (pickerType) {
        case 1:
            format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            break;
        case 2:
            format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            break;

        case 3:
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            break;

        case 4:
            format = new SimpleDateFormat("HHmmss", Locale.CHINA);
            break;

        case 5:
            format = new SimpleDateFormat("yyyy" + LocalStrings.getString("label_year") + "MM"
                    + LocalStrings.getString("label_month"),
                    Locale.CHINA);
            break;

        case 6:
            format = new SimpleDateFormat("MM/yy", Locale.CHINA);
            break;
        }

        return format;
    }

    final UPNumberPicker yearPicker;
    final UPNumberPicker monthPicker;
    final UPNumberPicker dayPicker;
    final UPNumberPicker hourPicker;
    final UPNumberPicker minutePicker;
    final UPNumberPicker secondPicker;
    final boolean swapYearMonth;
    /**
     * Holds the selected value: the rolls change it, refreshPickers reads it, and the OK button
     * formats it.
     */
    Calendar calendar;
    private View dateView;
    private View timeView;
    private View divider;

    /**
     * Starts at 0, so the first valid type always differs and is applied.
     */
    private int pickerType;
    DateSelectListener resultListener;
    private final DateSelectListener initialListener;

    /**
     * Restores the listener so a dialog shown again after being detached still reports its result.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        resultListener = initialListener;
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener is dropped while detached and restored when the dialog is attached again.
        resultListener = null;
        super.onDetachedFromWindow();
    }
}
