package com.unionpay.client3;

import android.os.Handler;
import android.os.Message;

/** Messages to the benefits list: message 0 starts locating again. */
final class BenefitsHandlerCallback implements Handler.Callback {
    private final UPActivityBenefits activity;

    BenefitsHandlerCallback(UPActivityBenefits activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled, through onLoaded. Any other message falls to the Handler's
        // own handling.
        if (msg.what == 0) {
            activity.onLoaded();
            return true;
        }
        return false;
    }
}
