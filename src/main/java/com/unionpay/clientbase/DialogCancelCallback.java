package com.unionpay.clientbase;

/** Told that a dialog's negative button was chosen. */
interface DialogCancelCallback {
    /**
     * The message dialog calls this after it has dismissed itself, and only when a callback was
     * given.
     */
    void onCancel();
}
