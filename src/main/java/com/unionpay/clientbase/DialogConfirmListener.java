package com.unionpay.clientbase;

/**
 * The page's answer to its dialogs: a message dialog's positive button gives the dialog's request
 * code to the page, a list dialog gives the row chosen; the relogin code opens login.
 */
final class DialogConfirmListener implements DialogConfirmCallback {
    private final UPActivityBase activity;

    DialogConfirmListener(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(int which) {
        // The code is read before dismissDialog, so it is the code the dialog was shown with.
        int code = activity.pendingRequestCode;
        activity.dismissDialog();
        UPActivityBase.handleDialogConfirm(activity, code);
        // A pending code of -1 marks a list dialog, so the row index is passed instead.
        activity.onItemSelected(code == -1 ? which : code);
    }
}
