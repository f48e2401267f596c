/*
 * Persists the push-reminder switch state under the push_remind_day_state preference whenever the
 * switch in UPActivityMore is toggled.
 */
package com.unionpay.activity.mine;

import com.unionpay.widget.OnToggleListener;

final class PushRemindToggleListener implements OnToggleListener {
    final UPActivityMore activity;

    PushRemindToggleListener(UPActivityMore activity) {
        this.activity = activity;
    }

    @Override
    public final void onToggled(boolean isChecked) {
        UPActivityMore.savePushRemindState(activity, isChecked);
    }
}
