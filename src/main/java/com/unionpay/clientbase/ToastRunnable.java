package com.unionpay.clientbase;

import android.widget.Toast;

/** Shows a short toast on the page, in place of the one it showed before. */
final class ToastRunnable implements Runnable {
    private final UPActivityBase activity;
    private final String text;

    ToastRunnable(UPActivityBase activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Posted to run on the UI thread; this path always shows a short toast.
     */
    @Override
    public void run() {
        show(activity, text, Toast.LENGTH_SHORT);
    }

    /**
     * Cancels the page's current toast first, so toasts replace each other instead of queuing. The
     * new one is kept on the page for the next call.
     */
    static void show(UPActivityBase activity, String text, int duration) {
        if (activity.toast != null) {
            activity.toast.cancel();
        }
        activity.toast = Toast.makeText(activity, text, duration);
        activity.toast.show();
    }
}
