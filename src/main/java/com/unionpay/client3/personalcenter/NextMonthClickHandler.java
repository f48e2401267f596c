package com.unionpay.client3.personalcenter;

import android.view.View;

import java.util.Calendar;

/** Shows the month after. */
final class NextMonthClickHandler implements View.OnClickListener {
    private final UPActivityQueryBill activity;

    NextMonthClickHandler(UPActivityQueryBill activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Calendar carries over the year, so December moves to January of the next year.
        activity.calendar.add(Calendar.MONTH, 1);
        activity.initLoadingViews();
        activity.initTitleBar();
    }
}
