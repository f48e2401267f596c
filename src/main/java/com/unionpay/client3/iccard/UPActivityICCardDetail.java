/*
 * Shows an IC card's bank, number, balance and card type. When the card is ready, it sends card
 * function 1 with the card's AID. The reply fills cardInfo with balance, number and validity, and
 * request 42 then looks up the bank from the main card number. That lookup adds the bank name,
 * icon and card type, after which the content and header are drawn. A failed read or lookup shows
 * the error view instead, and onLoaded reruns the whole load from the card read.
 */
package com.unionpay.client3.iccard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.io.NetRequest;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.UPTextView;
import com.unionpay.widget.UPUrlImageView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityICCardDetail extends UPActivityICCardBase {

    private UPTextView bankName;

    private UPTextView cardNumber;

    private UPTextView balance;

    private UPTextView currency;

    private UPTextView holderName;

    private UPTextView cardTypeText;

    private UPTextView icCardTypeText;

    private UPTextView upCardTypeText;

    private UPUrlImageView cardIcon;

    @Override
    protected final String getPageName() {
        return "ICCardDetailView";
    }

    /**
     * 设置读取后的持卡人，卡号，余额数据到页面
     */
    private void initTitleBar() {
        // Does nothing while cardInfo is null. Each view is written from cardInfo's current
        // values, so the method can be called again to redraw after cardInfo changes.
        if (cardInfo != null) {
            // An empty icon URL, which is what optString gives for a missing icon_url, leaves the
            // default drawable set in onCreate.
            if (!TextUtils.isEmpty(cardInfo.getIconUrl())) {
                cardIcon.loadUrl(cardInfo.getIconUrl());
            }

            bankName.setText(cardInfo.getBankName());
            cardNumber.setText(UPUtils.getFormatCardNum(cardInfo.getICCardNum()));
            balance.setText(String.format(LocalStrings
                    .getString("text_ic_card_balance_value"), cardInfo.getBalance()));
            currency.setText(LocalStrings.getString("text_ic_card_currency"));
            cardTypeText.setText(cardInfo.getCardTypeName());
            icCardTypeText.setText(LocalStrings
                    .getString("text_card_type_ic"));
            upCardTypeText.setText(LocalStrings.getString("text_card_type_up"));
        }
    }

    @Override
    protected final void onCardReady() {
        super.onCardReady();

        // This loading dialog stays up through the card read and the bank lookup. It is closed on
        // a failed read, in onRequestSuccess, in its JSON catch, or in handleResponseCode.
        showLoadingWithText(LocalStrings.getString("tip_loading_iccard"));
        sendCardCommand(1, cardInfo
                .getAID());
    }

    @Override
    protected final void onCardResult(int function, Bundle extras) {
        super.onCardResult(function, extras);

        switch (function) {
            case 1:
                // The function 1 reply carries the card data as a parcelable under "info"; a null
                // value means the read failed.
                AbsPBOCManager.CardInfo cardData = extras
                        .getParcelable("info");
                if (cardData != null) {
                    cardInfo.setBalance(cardData.getBalance());
                    // The IC card number and the main card number are both taken from the same
                    // PAN.
                    cardInfo.setICCardNum(cardData.getPan());
                    cardInfo.setMainCardNum(cardData.getPan());
                    // Converts the card's expiry from a two-digit-year form (yyMM) to a
                    // four-digit-year form (yyyy-MM).
                    cardInfo.setValidityDate(UPUtils.formatDate("yyMM",
                            "yyyy-MM", cardData.getValidDate()));
                    // The dialog is left showing here; request 42 continues the load, and its
                    // handlers close the dialog.
                    requestData(
                            42,
                            UPMessageFactory.binQueryRequest(cardInfo.getMainCardNum()));
                } else {
                    dismissDialog();
                    showErrorView();
                    showToastMessage(LocalStrings
                            .getString("toast_read_ic_card_fail"));
                }
                break;
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest request, String response) {
        super.onRequestSuccess(request, response);
        try {
            // A null parse result skips all page handling for this response.
            JSONObject json = parseResponse(request, response);
            if (json != null) {
                switch (request.getRequestId()) {
                    case 42:
                        // bank and card_type are required, because getString throws JSONException
                        // when either is missing and that jumps to the catch below. icon_url is
                        // optional and becomes an empty string.
                        cardInfo.setBankName(json.getString("bank"));
                        cardInfo.setIconUrl(json.optString("icon_url"));
                        cardInfo.setCardTypeName(json.getString("card_type"));

                        dismissDialog();
                        showContent();
                        initTitleBar();
                        break;

                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            dismissDialog();
            // A parse failure closes the dialog and is passed to requestWithKey with the key
            // "10003".
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String key,
            String message) {
        super.handleResponseCode(request, key, message);

        // The base class handles the key first; only the bank lookup gets page-specific handling
        // here.
        switch (request.getRequestId()) {
            case 42:
                dismissDialog();
                showErrorView();
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onLoaded() {
        // Retries the full load starting from the card read; the reply then follows the same path
        // as after onCardReady.
        showLoadingWithText(LocalStrings.getString("tip_loading_iccard"));
        showContent();
        sendCardCommand(1, cardInfo
                .getAID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the header from cardInfo when the page started with request code 1 returns
        // RESULT_OK.
        if (1 == requestCode
                && RESULT_OK == resultCode) {
            initTitleBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate may already have called finish() when no card info is stored. finish()
        // does not stop this method, so the views are still set up.
        super.onCreate(savedInstanceState);
        setContentView(2130903067);
        setTitleText(LocalStrings.getString("text_ic_card_title"));
        setLeftText(LocalStrings.getString("btn_back"));

        bankName = (UPTextView) findViewById(R.id.bank_name);
        cardNumber = (UPTextView) findViewById(R.id.card_number);
        balance = (UPTextView) findViewById(R.id.balance_value);
        currency = (UPTextView) findViewById(R.id.currency);
        holderName = (UPTextView) findViewById(R.id.holder_name);

        cardTypeText = (UPTextView) findViewById(R.id.bankcard_type);
        icCardTypeText = (UPTextView) findViewById(R.id.ic_card_type);
        upCardTypeText = (UPTextView) findViewById(R.id.up_card_type);

        cardIcon = (UPUrlImageView) findViewById(R.id.card_icon);
        // This image is shown until the card's icon URL loads, or in its place when there is no
        // URL.
        cardIcon.setDefaultDrawable(getResources().getDrawable(
                2130837510));
        // The four buttons each get a listener built with this activity: balance query, recharge,
        // history and clear.
        findViewById(R.id.balance_query).setOnClickListener(
                new DetailBalanceClickListener(this));
        findViewById(R.id.recharge).setOnClickListener(new DetailRechargeClickListener(this));
        findViewById(R.id.indicator_history).setOnClickListener(
                new DetailHistoryClickListener(this));
        findViewById(R.id.clear).setOnClickListener(new DetailClearClickListener(this));
    }
}
