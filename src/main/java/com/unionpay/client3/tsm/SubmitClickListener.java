package com.unionpay.client3.tsm;

import android.view.View;

/** Submit of the sign-up form: the chosen card and the mobile number go to the server. */
final class SubmitClickListener implements View.OnClickListener {
    private final UPActivityTsmMarketing activity;

    SubmitClickListener(UPActivityTsmMarketing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; the form's state is read when the activity submits.
        activity.submitSignUp();
    }
}
