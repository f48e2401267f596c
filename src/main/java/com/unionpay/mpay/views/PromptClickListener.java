/*
 * Click handler for the agreement link: shows a dialog with the shared dialog title and the link
 * text captured at construction.
 */
package com.unionpay.mpay.views;

import android.view.View;

final class PromptClickListener implements View.OnClickListener {
    final PayVerifyView owner;
    final String message;

    PromptClickListener(PayVerifyView payVerifyView, String str) {
        this.owner = payVerifyView;
        this.message = str;
    }

    @Override
    public final void onClick(View view) {
        this.owner.showDialog(com.unionpay.mpay.languages.LanguageStrings.instance.dialogTitle, this.message);
    }
}
