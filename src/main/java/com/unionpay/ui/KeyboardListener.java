package com.unionpay.ui;

/** Told when the system keyboard has gone, so that an input can bring up its own. */
public interface KeyboardListener {
    void scheduleKeyboard();
}
