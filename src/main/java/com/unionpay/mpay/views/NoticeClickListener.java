/*
 * Click handler for the notice link: shows a dialog with the shared dialog title and the link text
 * captured when the listener was created.
 */
package com.unionpay.mpay.views;

import android.view.View;

final class NoticeClickListener implements View.OnClickListener {
    final PayVerifyView owner;
    final String message;

    NoticeClickListener(PayVerifyView payVerifyView, String str) {
        this.owner = payVerifyView;
        this.message = str;
    }

    @Override
    public final void onClick(View view) {
        this.owner.showDialog(com.unionpay.mpay.languages.LanguageStrings.instance.dialogTitle, this.message);
    }
}
