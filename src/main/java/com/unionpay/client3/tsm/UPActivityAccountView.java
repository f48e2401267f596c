/*
 * Loads and shows the details of one SE card application. Message type 15 shows the loader, reads
 * the "info" extra and requests local card info by AID. A type 10001 result then brings the
 * CardInfo in a Bundle. For apps whose AID type is "06", an account query follows, and its type 20
 * result is bound; the other types bind at once. A failure stores the failed type in lastErrorCode
 * so that onLoaded repeats that step. appDetail must be set before cardInfo3, and the later steps
 * rely on both.
 */
package com.unionpay.client3.tsm;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unionpay.R;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

/**
 * Shows a secure-element card's number, validity, type and, depending on the application type,
 * transfer-out account or CVN2. Opened from the SE card hub with "info" (UPSeAppDetail).
 */
public class UPActivityAccountView extends UPActivityTsmBase {

    private UPTextView cardNumberView;
    private UPTextView validDateView;
    private UPTextView propertiesView;
    private UPSeAppDetail appDetail;
    private UPTextView cvnView;
    private UPTextView cvnSecondView;
    private UPTextView cardTypeView;
    private UPTextView transferOutPanView;
    private UPTextView introView;
    private LinearLayout cvnLayout;
    /**
     * Card data taken from the 10001 result. It is null until then, and both bindAccountInfo and
     * initLoadingViews dereference it.
     */
    private AbsPBOCManager.CardInfo cardInfo3;

    /**
     * Type of the last failed request (10001 or 20), or 0 before any failure. onLoaded picks the
     * step to repeat from it, and a later success does not reset it.
     */
    private int lastErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_tsm_account_view);
        setTitleText((CharSequence) LocalStrings.getString("title_account_view"));
        setLeftText((CharSequence) LocalStrings.getString("btn_back"));
        cardNumberView = (UPTextView) findViewById(R.id.tv_card_number_value);
        validDateView = (UPTextView) findViewById(R.id.tv_valid_date_value);
        propertiesView = (UPTextView) findViewById(R.id.tv_properties_value);
        cvnView = (UPTextView) findViewById(R.id.tv_cvn_value);
        transferOutPanView = (UPTextView) findViewById(R.id.tv_transfer_pan_value);
        cardTypeView = (UPTextView) findViewById(R.id.tv_card_type_value);
        cvnSecondView = (UPTextView) findViewById(R.id.tv_cvn_second_value);
        introView = (UPTextView) findViewById(R.id.tv_intro_value);
        cvnLayout = (LinearLayout) findViewById(R.id.linear_cvn_layout);
    }

    /**
     * transferResult is null for apps not of type "06", and also when the account query failed.
     */
    private void bindAccountInfo(UPAccountInfoInquiryResult transferResult) {
        cardNumberView.setText(UPUtils.cardFormat(cardInfo3.getPan()));
        String expired = cardInfo3.getValidDate();
        String shortFormatString = LocalStrings.getString("label_YYYYMM");
        String shortString = LocalStrings.getString("label_YYYYTAGMTAG");
        // The expiry is stored with a two-digit year, so "2512" becomes "202512" before
        // formatting (a YYMMDD date keeps its year and month).
        if (expired != null && expired.length() > 4) {
            expired = expired.substring(0, 4);
        }
        expired = "20" + expired;
        expired = UPUtils.formatDate(shortFormatString, shortString, expired);
        String validDateValue = String
                .format(LocalStrings.getString("text_card_valid_value"), expired);
        validDateView.setText(validDateValue);
        String propertiesValue = String
                .format(LocalStrings.getString("text_card_propertites_value"),
                        appDetail.getCartType());
        propertiesView.setText(propertiesValue);

        introView.setText(LocalStrings.getString("text_related_intro"));

        String appAid = appDetail.getAppAid();

        // Characters 14 and 15 of the AID choose the layout. The AID must be at least 16
        // characters long, or substring throws.
        String type = appAid.substring(14, 16);
        if ("06".equals(type)) {

            // A null result for type "06" means the query failed. The CVN section is then hidden,
            // and the transfer-out PAN and card type stay as laid out.
            if (transferResult != null) {

                transferOutPanView.setText(UPUtils.cardFormat(transferResult
                        .getTransferOutPan()));

                // Card type "01" maps to text_card_type_jieji and "06" to text_card_type_ebill.
                // Anything else, including null, maps to text_card_type_daiji.
                String cardTypeValue = String.format(
                        LocalStrings.getString("text_card_propertites_value"),
                        "01".equals(transferResult.getCardType()) ? LocalStrings
                                .getString("text_card_type_jieji") : "06"
                                .equals(transferResult.getCardType()) ? LocalStrings
                                .getString("text_card_type_ebill") : LocalStrings
                                .getString("text_card_type_daiji"));
                cardTypeView.setText(cardTypeValue);
            } else {
                cvnLayout.setVisibility(View.GONE);
            }

        } else if ("02".equals(type)) {
            transferOutPanView.setText(UPUtils.cardFormat(cardInfo3.getPan()));
            String cardTypeValue = String
                    .format(LocalStrings
                                    .getString("text_card_propertites_value"),
                            appDetail.getCartType());
            cardTypeView.setText(cardTypeValue);
            // Only type "02" shows the two CVN2 views, both with the same value.
            cvnView.setVisibility(View.VISIBLE);
            cvnSecondView.setVisibility(View.VISIBLE);
            cvnView.setText("CVN2:" + cardInfo3.getCvn2());
            cvnSecondView.setText("CVN2:" + cardInfo3.getCvn2());
        } else {
            // Any other type shows the card's own PAN as the transfer-out PAN, along with the
            // app's card type.
            transferOutPanView.setText(UPUtils.cardFormat(cardInfo3.getPan()));
            String cardTypeValue = String
                    .format(LocalStrings
                                    .getString("text_card_propertites_value"),
                            appDetail.getCartType());
            cardTypeView.setText(cardTypeValue);
        }
    }

    private void initTitleBar() {
        // Despite the method's name, this reads the "info" extra and starts the local card lookup.
        // Without the extra, no request is sent and the loading indicator stays up.
        appDetail = (UPSeAppDetail) getIntent().getSerializableExtra("info");
        if (appDetail != null) {
            UPLocalCardInfoParam cardInfoParam = new UPLocalCardInfoParam();
            cardInfoParam.setAppAid(appDetail.getAppAid());
            getLocalCardInfo(cardInfoParam);
        }
    }

    /**
     * Requires both appDetail and cardInfo3. The card's own PAN is sent as the transfer-in PAN,
     * together with the SE id.
     */
    private void initLoadingViews() {

        UPAccountInfoInquiryParam transferParam = new UPAccountInfoInquiryParam();
        transferParam.setAppAid(appDetail.getAppAid());
        transferParam.setAppVersion(appDetail.getAppVersion());
        transferParam.setTransferInPan(cardInfo3.getPan());
        transferParam.setSeId(getSeId());

        queryAccountInfo(transferParam);
    }

    @Override
    protected final void onRequestResult(TsmMessage request, Object result) {
        super.onRequestResult(request, result);

        switch (request.getType()) {
            case 20:
                // The result is cast to the account inquiry result and bound in full, including
                // the transfer-out PAN and card type.
                final UPAccountInfoInquiryResult queryTransferResult = (UPAccountInfoInquiryResult) result;
                bindAccountInfo(queryTransferResult);
                showContent();
                break;
            case 15:
                showLoadingIndicator();
                initTitleBar();
                break;
            case 10001:
                Bundle bundle = (Bundle) result;
                cardInfo3 = bundle
                        .getParcelable("msg");
                dismissDialog();
                // When no card is found, the page shows a toast and the error page, and nothing is
                // bound.
                if (cardInfo3 == null) {
                    Toast.makeText(
                            UPActivityAccountView.this,
                            LocalStrings
                                    .getString("toast_cannot_find_card_app"),
                            Toast.LENGTH_LONG).show();
                    showLoadingError(R.drawable.ic_nocard_tip,
                            LocalStrings.getString("toast_cannot_find_card_app"));
                    break;
                }

                String appAidCardStr = appDetail.getAppAid();

                String appTypeCardStr = appAidCardStr.substring(14,
                        16);
                // Only type "06" needs the extra account query. Other types bind immediately with
                // a null result.
                if ("06".equals(appTypeCardStr)) {
                    initLoadingViews();
                } else {
                    bindAccountInfo(null);
                    showContent();
                }
                break;
        }
    }

    @Override
    protected final void onRequestError(TsmMessage request, String code,
                                  String message) {
        super.onRequestError(request, code, message);

        switch (request.getType()) {
            case 10001:
                // A failed card lookup shows the error view, and onLoaded repeats the lookup.
                lastErrorCode = 10001;
                showErrorView();
                break;
            case 20:
                // A failed account query still shows the page, without transfer data and with the
                // CVN section hidden. lastErrorCode keeps 20 for onLoaded.
                lastErrorCode = 20;
                bindAccountInfo(null);
                showContent();
                break;
        }
    }

    @Override
    protected final void onLoaded() {
        super.onLoaded();
        // While lastErrorCode is still 0, only the indicator is shown and no request starts.
        showLoadingIndicator();
        switch (lastErrorCode) {
            case 20:
                initLoadingViews();
                break;
            case 10001:
                initTitleBar();
                break;
        }
    }

    @Override
    protected final void goBack() {
        finish();
    }

    @Override
    protected final String getPageName() {
        return "TSMAccountView";
    }

}
