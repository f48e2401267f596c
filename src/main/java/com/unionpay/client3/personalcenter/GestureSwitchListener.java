package com.unionpay.client3.personalcenter;

import com.unionpay.ui.SwitchListener;
import com.unionpay.ui.UPSwitchButton;

/** The gesture switch; taps closer than a second apart are ignored. */
final class GestureSwitchListener implements SwitchListener {
    private final UPActivityGestureSettings activity;

    GestureSwitchListener(UPActivityGestureSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(UPSwitchButton button, boolean checked) {
        long now = System.currentTimeMillis();
        // A tap within 1000 ms of the last accepted one is undone by flipping the switch back;
        // lastClick moves only on accepted taps.
        if (now - activity.lastClick < 1000) {
            button.setChecked(!checked);
            return;
        }
        activity.lastClick = now;
        activity.onSwitchChanged(checked);
    }
}
