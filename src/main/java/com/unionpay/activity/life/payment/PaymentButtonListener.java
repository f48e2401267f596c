/*
 * Acts on a mobile payment button click by the action string fixed at construction, matched
 * ignoring case. Prepay tracks the event and then either saves a payment record or saves the bill
 * and submits. Prequery dismisses the dialogs, and any other action finishes the screen.
 */
package com.unionpay.activity.life.payment;

import android.view.View;

import com.unionpay.network.model.UPAppInfo;
import com.unionpay.utils.LocalStrings;

final class PaymentButtonListener implements View.OnClickListener {

    final UPActivityMobilePayment payment;
    private final String action;
    
    public PaymentButtonListener(UPActivityMobilePayment mobilePayment,
            String strAction) {
        payment = mobilePayment;
        action = strAction;
    }

    @Override
    public final void onClick(View v) {
        payment.showProgressDialog(LocalStrings.getString("tip_processing"));
        if ("prepay".equalsIgnoreCase(action)) {
            payment.trackEventName("mobileFeePayConfirm");
            payment.showProgressDialog(LocalStrings.getString("tip_processing"));
            // With no user info, the bill is saved with the app id and the style derived from its
            // dest before submitPayment runs.
            if(payment.dataEngine.getUserInfo() != null) {
                UPActivityMobilePayment.savePaymentRecord(payment);
            }else {
                payment.saveBill(payment.appInfo.getID(), payment.paymentInfo, UPAppInfo.getStyle(payment.appInfo.getDest()));
                payment.submitPayment();
            }
        } else if ("prequery"
                .equalsIgnoreCase(action)) {
            payment.dismissDialogs();
        } else {
            payment.finish();
        }

    }
}
