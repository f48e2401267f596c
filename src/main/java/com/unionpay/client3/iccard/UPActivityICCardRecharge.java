/*
 * Loads cash onto an IC card. The user enters an amount and the card PIN, and the reply comes back
 * as card function 4. A successful load stores the new balance in cardInfo, redraws the account
 * header, sets RESULT_OK for the calling page and shows a confirmation dialog. A failed load shows
 * the card's message, or an error carrying the response code. initLoadingViews turns the typed
 * amount into whole cents.
 */
package com.unionpay.client3.iccard;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.math.BigDecimal;

public class UPActivityICCardRecharge extends UPActivityICCardBase {
    static final BigDecimal maxAmount = new BigDecimal(1000);
    private UPTextView cashAccountText;
    private UPTextView mainAccountText;
    private UPTextView balanceText;
    UPEditText amountInput;
    UPItemPin pinInput;
    UPButton submitButton;

    private InputListener pinListener = new RechargePinListener(this);

    private InputListener amountListener = new RechargeAmountListener(this);

    private View.OnClickListener submitListener = new RechargeSubmitListener(this);

    @Override
    protected final String getPageName() {
        return "ICCardRechargeView";
    }

    @Override
    protected final void onCardResult(int function, Bundle extras) {
        super.onCardResult(function, extras);
        switch (function) {
            case 4:
                dismissDialog();
                String errCode = extras
                        .getString("action_resp_code");
                // The message is read before the code check so that a failed load can show it as
                // is.
                String message = extras.getString("action_resp_message");
                if ("00".equals(errCode)) {
                    // The new balance comes back as a string in the reply and is stored in
                    // cardInfo without conversion.
                    String balance = extras.getString("balance");
                    cardInfo.setBalance(balance);
                    initTitleBar();
                    // RESULT_OK tells the calling page that the card balance changed.
                    setResult(RESULT_OK);
                    // Dialog 1 quotes the typed amount, formatted as currency, together with the
                    // balance just stored.
                    showDialogWithButtons(1,
                            String.format(LocalStrings
                                            .getString("toast_recharge_success"),
                                    UPUtils.getFormatCurrency(
                                            amountInput.getTrimmedText(), false),
                                    cardInfo.getBalance()),
                            LocalStrings.getString("btn_ok"), "");
                } else if (!TextUtils.isEmpty(message)) {
                    showToastMessage(message);
                } else {
                    // With no card message, the response code is put into the error_cash_load
                    // template.
                    showToastMessage(String.format(LocalStrings.getString("error_cash_load"), errCode));
                }
                break;
        }
    }

    /**
     * Returns the entered amount in cents, for example "12.5" gives 1250; bad input gives 0.
     * Digits beyond the cents are dropped.
     */
    final int initLoadingViews() {
        String amountStr = amountInput.getTrimmedText();
        int amount = 0;
        try {
            // Example: "9999999", the longest text the 7-character filter allows, gives 999999900,
            // which fits in an int. An empty field makes BigDecimal throw NumberFormatException,
            // so the result stays 0.
            amount = new BigDecimal(amountStr).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Writes the cash account (the IC card number), the main account and the balance into their
     * templates. Skipped while cardInfo is null; called from onCreate and after a successful load.
     */
    private void initTitleBar() {
        if (cardInfo != null) {
            cashAccountText.setText(String.format(
                    LocalStrings.getString("text_ic_card_cash_account"),
                    UPUtils.getFormatCardNum(cardInfo.getICCardNum())));

            mainAccountText.setText(String.format(LocalStrings
                    .getString("text_ic_card_main_account"), UPUtils
                    .getFormatCardNum(cardInfo.getMainCardNum())));

            balanceText.setText(String.format(LocalStrings
                    .getString("text_ic_card_balance"), cardInfo.getBalance()));
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.pinInput.dismissKeyboardPopup()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903069);
        setTitleText(LocalStrings
                .getString("btn_ic_card_recharge"));
        setLeftText(LocalStrings.getString("btn_back"));

        cashAccountText = (UPTextView) findViewById(R.id.ic_card_cash_account);
        // Each header line starts from its template with an empty value, so the labels show before
        // any card data exists.
        cashAccountText.setText(String.format(LocalStrings
                .getString("text_ic_card_cash_account"), ""));

        mainAccountText = (UPTextView) findViewById(R.id.ic_card_main_account);
        mainAccountText.setText(String.format(LocalStrings
                .getString("text_ic_card_main_account"), ""));

        balanceText = (UPTextView) findViewById(R.id.ic_card_balance);
        balanceText.setText(String.format(LocalStrings
                .getString("text_ic_card_balance"), ""));

        amountInput = (UPEditText) findViewById(R.id.amount_input);
        int horizontal = getResources().getDimensionPixelSize(
                R.dimen.padding_14);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.padding_20);
        amountInput.setEditPadding(horizontal, padding, padding, padding);
        amountInput.addInputListener(this.amountListener);

        amountInput.setHint(LocalStrings
                .getString("text_ic_card_charge_amount"));
        // Allows digits and a decimal point; the filter below caps the text at 7 characters, the
        // decimal point included.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] filters = {
                new InputFilter.LengthFilter(7)
        };
        amountInput.setFilters(filters);

        pinInput = (UPItemPin) findViewById(R.id.pin_input);
        pinInput.setInputMode(0);
        pinInput.addListener(this.pinListener);
        pinInput.setHint(LocalStrings
                .getString("text_ic_card_charge_pwd"));

        submitButton = (UPButton) findViewById(R.id.submit_button);
        // The button starts disabled, so a tap before any listener enables it does nothing.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(submitListener);

        // Fills the header if cardInfo is already set; otherwise the empty templates remain.
        initTitleBar();
    }
}
