package com.unionpay.clientbase;

/** Told that a dialog's positive button, or one of its list rows, was chosen. */
interface DialogConfirmCallback {
    /**
     * which is -1 for a positive button, otherwise the index of the chosen row.
     */
    void onConfirm(int which);
}
