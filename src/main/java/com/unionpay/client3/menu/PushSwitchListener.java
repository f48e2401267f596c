package com.unionpay.client3.menu;

import com.unionpay.ui.SwitchListener;
import com.unionpay.ui.UPSwitchButton;
import com.unionpay.utils.UpPreferences;

/** The push switch: whether remind-day pushes are shown. */
final class PushSwitchListener implements SwitchListener {
    private final UPActivityPushSettings activity;

    PushSwitchListener(UPActivityPushSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(UPSwitchButton button, boolean checked) {
        // Each flip is saved at once under push_remind_day_state.
        UpPreferences.putBoolean(activity, "push_remind_day_state", checked);
    }
}
