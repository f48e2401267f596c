/*
 * Instalment request form for a credit-card bill, opened from the bill detail screen. onCreate
 * inflates the layout, sets the title and back icon, and looks up the amount input, the
 * instalment-count selector and the confirm button. It keeps them in package-private fields. No
 * data is passed in or read from the intent.
 */
package com.unionpay.activity.card;

import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemRightSelector;
import com.unionpay.widget.UPItemTextInput;

public class UPActivityCreditBillInstalment extends UPActivityBase {
    UPItemTextInput moneyInput;
    UPItemRightSelector instalmentNumSelector;
    UPButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_instalment);
        setTitleText(LocalStrings.getString("text_title_instalment"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        moneyInput = (UPItemTextInput) findViewById(R.id.input_money);

        instalmentNumSelector = (UPItemRightSelector) findViewById(R.id.input_instalment_num);

        confirmButton = (UPButton) findViewById(R.id.confirm_btn);
        // The listener is attached here, but its body performs no action when the button is
        // tapped.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
