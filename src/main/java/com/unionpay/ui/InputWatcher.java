package com.unionpay.ui;

/** Told when an input is cleared by its clear button or key. */
public interface InputWatcher {
    /**
     * Called by the PIN keyboard's clear key.
     */
    void clear2();
}
