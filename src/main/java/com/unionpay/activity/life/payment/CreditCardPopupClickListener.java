/*
 * Handles taps inside the title-bar dropdown. The supported-bank-list button closes the popup and
 * opens the page whose address dataEngine returns for "bank_url_new". Taps on any other view in
 * the popup do nothing.
 */
package com.unionpay.activity.life.payment;

import android.view.View;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

final class CreditCardPopupClickListener implements View.OnClickListener {
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_creditcard_list:
        {
            activity.creditCardPopup.dismiss();
            String url = activity.dataEngine.getUrl("bank_url_new", true);
            LocalStrings.getString("title_support_bank_list");
            activity.openWebPageAuto(url);
            break;
        }
        default:
            break;
        }
    }

    CreditCardPopupClickListener(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
