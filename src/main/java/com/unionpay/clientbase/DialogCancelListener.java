package com.unionpay.clientbase;

/** The negative button of a page's dialog: the page gets the dialog's request code. */
final class DialogCancelListener implements DialogCancelCallback {
    private final UPActivityBase activity;

    DialogCancelListener(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // The request code is read at tap time, so it must still hold the code the dialog was
        // shown with.
        activity.onCancelButton(activity.pendingRequestCode);
    }
}
