package com.unionpay.client3.personalcenter;

import android.view.View;

/** The "reset gesture" row draws a new gesture. */
final class GestureRowClickListener implements View.OnClickListener {
    private final UPActivityGestureSettings activity;

    GestureRowClickListener(UPActivityGestureSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starting over is done by initTitleBar; nothing is reset here first.
        activity.initTitleBar();
    }
}
