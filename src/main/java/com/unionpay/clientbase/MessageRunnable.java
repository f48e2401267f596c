package com.unionpay.clientbase;

import android.text.TextUtils;
import android.widget.Toast;

/** Shows a message (a server's or a local error text) as a long toast on the page; an empty one is skipped. */
final class MessageRunnable implements Runnable {
    private final UPActivityBase activity;
    private final String text;

    /**
     * The text is fixed when the runnable is made, so it can be posted to run later.
     */
    MessageRunnable(UPActivityBase activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(text)) {
            ToastRunnable.show(activity, text, Toast.LENGTH_LONG);
        }
    }
}
