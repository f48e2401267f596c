/*
 * Date field that cannot be typed into: the inner text box is read-only, its clear button is
 * hidden, and clicks go to a handler built with this item. formatType chooses the SimpleDateFormat
 * pattern used to show dates. getResultValue re-parses the shown text with that pattern and, when
 * setFormatPattern has supplied one, re-formats it in that pattern.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UPItemDateTime extends UPItemTextInput {
    DatePicker picker;
    ArrayList<DateSelectionListener> selectionListeners = new ArrayList();

    DateSelectionListener selectionListener = new DateSelectionHandler(this);

    private String formatPattern;
    int formatType;
    private View.OnClickListener clickListener = new DateClickHandler(this);

    public UPItemDateTime(Context context) {
        this(context, null);
    }

    public UPItemDateTime(Context context, AttributeSet attrs) {
        // Defaults to format type 2 (yyyy-MM) with the background variant.
        this(context, attrs, "", "", "", 2, true);
    }

    public UPItemDateTime(Context context, AttributeSet attrs, String label, String hint, String value, int formatType) {
        super(context, attrs, label, hint, value);
        this.formatType = formatType;
        // makeReadOnly keeps the field clickable, so the date click handler registered below still
        // receives taps.
        this.editText.makeReadOnly();
        this.editText.hideClearButton();
        this.editText.addClickListener(this.clickListener);
        this.labelView.setVisibility(8);
    }

    public UPItemDateTime(Context context, AttributeSet attrs, String label, String hint, String value, int formatType, boolean hasBackground) {
        super(context, attrs, label, hint, value, hasBackground);
        this.formatType = formatType;
        this.editText.makeReadOnly();
        this.editText.hideClearButton();
        this.editText.addClickListener(this.clickListener);
        setBackgroundResource(ResourceUtils.getResourceId("bg_select_down", "drawable"));
        this.labelView.setVisibility(8);
        setPadding(0, 0, 0, 0);
        int i = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
        int j = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_10", "dimen"));
        this.editText.setPadding(i, j, i, j);
    }

    public UPItemDateTime(Context context, String label, String hint, String value, int formatType) {
        this(context, null, label, hint, value, formatType);
    }

    public UPItemDateTime(Context context, String label, String hint, String value, int formatType, boolean hasBackground) {
        this(context, null, label, hint, value, formatType, hasBackground);
    }

    /**
     * Returns a new formatter per call, fixed to Locale.CHINA so output does not depend on the
     * device locale. Type 5 puts localized year and month labels after the year and the month, and
     * types outside 1 to 5 get null.
     */
    SimpleDateFormat createDateFormat() {
        SimpleDateFormat localSimpleDateFormat;
        if (this.formatType == 2)
            localSimpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        else if (this.formatType == 1)
            localSimpleDateFormat = new SimpleDateFormat("", Locale.CHINA);
        else if (this.formatType == 3)
            localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        else if (this.formatType == 4)
            localSimpleDateFormat = new SimpleDateFormat("", Locale.CHINA);
        else if (this.formatType == 5)
            localSimpleDateFormat = new SimpleDateFormat("yyyy" + LocalStrings.getString("label_year") + "MM" + LocalStrings.getString("label_month"), Locale.CHINA);
        else
            localSimpleDateFormat = null;
        return localSimpleDateFormat;
    }

    public final void addSelectionListener(DateSelectionListener dateSelectionListener) {
        this.selectionListeners.add(dateSelectionListener);
    }

    public final String getFormattedValue() {
        String str1 = (String)super.getResultValue();
        try {
            // With no target pattern, the text is returned as is. Otherwise, for type 2 and
            // pattern "yyyy-MM-dd", parsing yyyy-MM fills in day 1, so the result ends in "-01".
            if (null != this.formatPattern) {
                SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(this.formatPattern, Locale.CHINA);
                str1 = localSimpleDateFormat.format(createDateFormat().parse(str1));
            }
        }
        catch (ParseException localParseException) {
            localParseException.printStackTrace();
        }
        return str1;
    }

    public final void applyValue(String value) {

        // Null or empty input shows the current time in the formatType pattern, so the field is
        // not left blank here; other input is shown without checking.
        if(TextUtils.isEmpty(value)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            editText.setText(createDateFormat().format(calendar.getTime()));
        }else{
            editText.setText(value);
        }
    }

    public final Object getResultValue() {
        return getFormattedValue();
    }

    /**
     * Null restores the raw text in getFormattedValue.
     */
    public final void setFormatPattern(String pattern) {
        this.formatPattern = pattern;
    }

    protected void onDetachedFromWindow() {
        this.picker = null;
        super.onDetachedFromWindow();
    }
}
