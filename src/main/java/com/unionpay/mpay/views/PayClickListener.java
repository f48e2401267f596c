/*
 * Starts a payment when the pay button is tapped. It ignores taps while the view is busy and
 * validates the card form. It requires the agreement box if one is shown. It then shows a loading
 * dialog and hands the card read to TransactionThread.
 */
package com.unionpay.mpay.views;

import android.view.View;

import com.unionpay.mpaykit.upview.ValidationResult;

final class PayClickListener implements View.OnClickListener {
    final PayVerifyView owner;

    PayClickListener(PayVerifyView payVerifyView) {
        this.owner = payVerifyView;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.isBusy()) {
            this.owner.cardView.hideKeyboard();
            // The keyboard is hidden first so the form is validated and any message is shown with
            // the input closed.
            ValidationResult result = this.owner.cardView.validate();
            if (!result.isValid()) {
                this.owner.showMessage(result.text);
            } else if (this.owner.protocolView == null || this.owner.protocolView.isChecked()) {
                this.owner.dialog.showLoading(com.unionpay.mpay.languages.LanguageStrings.instance.loadingText);
                new TransactionThread(this).start();
            } else {
                this.owner.showMessage(com.unionpay.mpay.languages.LanguageStrings.instance.agreeRequired);
            }
        }
    }
}
