package com.unionpay.activity.mine;

import com.unionpay.widget.OnToggleListener;

/**
 * Saves the push switch state every time it is toggled.
 */
final class UPActivityMore$2 implements OnToggleListener {
    final UPActivityMore activity;

    UPActivityMore$2(UPActivityMore activity) {
        this.activity = activity;
    }

    @Override
    public final void onToggled(boolean isChecked) {
        UPActivityMore.savePushRemindState(activity, isChecked);
    }
}
