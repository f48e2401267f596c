package com.unionpay.client3;

import android.os.Handler;
import android.os.Message;

/** Messages to the benefit search: message 0 repeats the step that failed. */
final class SearchHandlerCallback implements Handler.Callback {
    private final UPActivityBenifitsSearch activity;

    SearchHandlerCallback(UPActivityBenifitsSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled, via onLoaded. Other messages fall to the Handler's own
        // handleMessage.
        if (msg.what == 0) {
            activity.onLoaded();
            return true;
        }
        return false;
    }
}
