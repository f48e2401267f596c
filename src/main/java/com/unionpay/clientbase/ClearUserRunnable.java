package com.unionpay.clientbase;

import com.unionpay.utils.UPMessageFactory;

/** Wipes what the user typed into the native PIN buffer when a page goes or the session ends. */
final class ClearUserRunnable implements Runnable {
    private final UPActivityBase activity;

    ClearUserRunnable(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The static call does not use the page held here.
        UPMessageFactory.clearPwd();
    }
}
