package com.unionpay.client3.personalcenter;

import android.view.View;

import java.util.Calendar;

/** Shows the month before. */
final class PrevMonthClickHandler implements View.OnClickListener {
    private final UPActivityQueryBill activity;

    PrevMonthClickHandler(UPActivityQueryBill activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Calendar carries back the year, so January moves to December of the year before.
        activity.calendar.add(Calendar.MONTH, -1);
        activity.initLoadingViews();
        activity.initTitleBar();
    }
}
