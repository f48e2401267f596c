package com.unionpay.activity;

import android.view.View;

/**
 * Notice tap skips the ad: the timeout is cancelled so goToNextPage does not run twice.
 */
final class UPActivityWelcome$5$1 implements View.OnClickListener {

    private final UPActivityWelcome$5 parentTask;

    UPActivityWelcome$5$1(UPActivityWelcome$5 paramWelcome$5) {
        parentTask = paramWelcome$5;
    }

    @Override
    public final void onClick(View v) {
        if (parentTask.welcome.timeoutHandler != null) {
            if (parentTask.welcome.timeoutHandler.hasMessages(0)) {
                parentTask.welcome.timeoutHandler.removeMessages(0);
            }
        }
        parentTask.welcome.goToNextPage();
    }

}
