package com.unionpay.client3;

import android.os.Handler;
import android.os.Message;

/** Messages of the ATM map: 0 repeats the step the search is in. */
final class AtmHandlerCallback implements Handler.Callback {
    private final UPActivityATM activity;

    AtmHandlerCallback(UPActivityATM activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled. Returning false leaves any other message to the Handler's own
        // handleMessage.
        if (msg.what == 0) {
            UPActivityATM.resumeSearch(activity);
            return true;
        }
        return false;
    }
}
