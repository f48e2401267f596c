package com.unionpay.mpay.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one dialog of a pay plug-in page: a loading message, or a message under a title with an OK
 * button. Showing one closes the one before.
 */
final class PageDialog {
    private final Context context;
    private Dialog shown;

    PageDialog(Context context) {
        this.context = context;
    }

    void showLoading(String text) {
        ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage(text);
        // The loading message cannot be cancelled by the user. It stays until another dialog
        // replaces it or dismiss closes it.
        loading.setCancelable(false);
        show(loading);
    }

    /**
     * With a null onOk, the OK button only closes the dialog.
     */
    void showMessage(String title, String text, DialogInterface.OnClickListener onOk) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, onOk).create());
    }

    void dismiss() {
        if (shown != null) {
            shown.dismiss();
            // Cleared so that a second dismiss does nothing.
            shown = null;
        }
    }

    private void show(Dialog next) {
        // The previous dialog is closed first, so at most one is open and no loading message stays
        // behind a new message.
        dismiss();
        shown = next;
        next.show();
    }
}
