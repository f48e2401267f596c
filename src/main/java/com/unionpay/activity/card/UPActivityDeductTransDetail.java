/*
 * Shows one transaction picked from the list and lets the user turn points into cash against it by
 * entering the cardholder name. onCreate renders the "transInfo" and "cardNo" extras, then
 * requests user info under id 46 to show the point balance; the confirm button sends
 * "point.deduction" under id 75. Replies reach onRequestResult and failures onNavigateByAction,
 * both dispatching on the id. After a successful deduction a confirm dialog appears, and
 * confirming it sets RESULT_OK and finishes, which the list screen answers by reloading.
 */
package com.unionpay.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPDeductTransInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPDeductionReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

public class UPActivityDeductTransDetail extends UPActivityBase {

    /**
     * Read once in onCreate and used for both the display and the deduction request.
     */
    UPDeductTransInfo transInfo;
    UPID requestId;
    /**
     * Point balance from the user info reply, shown in the description text.
     */
    private String userPoint; 
    private UPTextView oppNameView;
    private UPTextView valueView;
    private UPTextView descriptionView;
    private UPTextView statusView;
    private UPTextView deductDescriptionView;
    UPItemTextInput holderNameInput;
    UPButton confirmButton;
    String cardNo;

    /**
     * Only onTextChangedAt acts: each edit recomputes the confirm button's enabled state from the
     * input's validity.
     */
    private EditTextWatcher inputWatcher = new EditTextWatcher() {
        @Override
        public final void onTextChanging(UPEditText editText, CharSequence s,
                int start, int count, int after)
        {
        }

        @Override
        public final void onTextChangedAt(UPEditText editText, CharSequence s,
                int start, int before, int count)
        {
            // Guards against a change arriving before the button has been looked up.
            if (confirmButton != null)
            {
                confirmButton.setEnabled(!holderNameInput.isInputValid());
            }
        }

        @Override
        public final void onTextEdited(UPEditText editText, Editable e)
        {
        }
    };

    private void requestDeduction(String holderName)
    {
        requestId = new UPID(75);
        String userId = dataEngine.getUserInfo().getChspUserID();
        String id = transInfo.getTransId();
        // Defaults used when parsing fails: if both strings fail, 0 > 0 is false and the
        // transaction value string is sent; with "120.50" and "30", 120.5 > 30, so "30" is sent.
        float amount1 = 0;
        float amount2 = 0;
        
        try {
            amount1 = Float.valueOf(transInfo.getTransValue());
            amount2 = Float.valueOf(transInfo.getDeductionMoney());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        // deduct the smaller of transaction value and deductible money
        String amount = String.valueOf(amount1 > amount2 ? transInfo.getDeductionMoney()
                : transInfo.getTransValue());
        UPDeductionReqParam reqParam = new UPDeductionReqParam(userId, id,
                amount, cardNo, holderName);
        UPRequest request = new UPRequest("point.deduction", reqParam);
        sendWalletRequestWithId(requestId, AppConfig.walletRequestUrl,
                UPNetworkRequest.Encrypt.VID, request);
    }
    
    /**
     * Sends the OS name and SDK version under the fixed id 46; unlike requestDeduction it does not
     * set requestId.
     */
    private void requestUserInfo()
    {
        UPUserGetReqReqParam reqParam = new UPUserGetReqReqParam(
                DeviceInfo.getOsName(), DeviceInfo.getSdkVersion());
        UPRequest request = new UPRequest("user.newGet", reqParam);
        sendEncryptedRequestById(46, UPNetworkRequest.Encrypt.VID, request);
    }

    @Override
    public final void onConfirmed(UPID id)
    {
        // Only the success dialog of id 75 closes the screen with RESULT_OK; any other
        // confirmation just reaches the base class.
        if (id.getID() == 75)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onConfirmed(id);
    }

    @Override
    protected final void onRequestResult(UPID id, String result)
    {
        super.onRequestResult(id, result);
        UPLog.i((new StringBuilder("XYZ Result: ")).append(result).toString());
        switch (id.getID())
        {
            case 46:
            {
                UPUserGetRespParam userGetRespParam = sendRequestSync(id,
                        result, UPUserGetRespParam.class);
                if (userGetRespParam != null)
                {
                    // Rewrites the description with the balance and the deductible money,
                    // replacing the shorter text set in onCreate.
                    userPoint = userGetRespParam.getUserInfo().getPoint();
                    deductDescriptionView.setText(LocalStrings
                            .getString("text_deduct_description1")
                            + "" + userPoint
                            + LocalStrings
                                    .getString("text_deduct_description2")
                            + "" + transInfo.getDeductionMoney()
                            + LocalStrings
                                    .getString("text_deduct_description3"));
                    showContent();
                }
                break;
            }
            case 75:
            {
                UPRespParam respParam = sendRequestSync(id, result,
                        UPRespParam.class);
                // Only a parsed reply closes the progress dialog and shows the success dialog.
                if (respParam == null)
                    break;
                dismissDialogs();
                String title = LocalStrings
                        .getString("label_points_to_cash");
                String msg = LocalStrings
                        .getString("toast_deduct_success");
                String textYes = LocalStrings.getString("btn_ok");
                // Reuses id 75 so onConfirmed can recognise this dialog; no second button is
                // given.
                showConfirmDialogFull(75, title, msg, textYes,
                        null);
                break;
            }
        }
    }

    @Override
    protected final void onNavigateByAction(UPID id, String action,
            String message)
    {
        super.onNavigateByAction(id, action, message);

        switch (id.getID())
        {
            case 46:
                // A failed user info load shows the full-page failure view, whose retry comes back
                // through onRetry.
                showLoadFailDefault();
                break;

            case 75:
                // A failed deduction only closes the progress dialog, leaving the screen open to
                // confirm again.
                dismissDialogs();
                break;
        }
    }

    @Override
    protected final void onRetry()
    {
        // Retry always reloads user info, the only request here that ends in a full-page failure
        // view.
        requestUserInfo();
        super.onRetry();
    }

    @Override
    protected final String getPageName()
    {
        return "ConfirmDeductionView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduct_trans_detail);
        setTitleText(LocalStrings.getString("title_deduct_trans"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        Intent intent = getIntent();
        // Both extras are put by the list screen when a row is tapped.
        cardNo = intent.getStringExtra("cardNo");
        transInfo = (UPDeductTransInfo)intent.getSerializableExtra("transInfo");
        oppNameView = (UPTextView) findViewById(R.id.deduct_trans_oppname);
        valueView = (UPTextView) findViewById(R.id.deduct_trans_value);
        descriptionView = (UPTextView) findViewById(R.id.deduct_trans_description);
        statusView = (UPTextView) findViewById(R.id.deduct_trans_status);
        deductDescriptionView = (UPTextView) findViewById(R.id.deduct_description);
        holderNameInput = (UPItemTextInput) findViewById(R.id.deduct_holder_name);
        holderNameInput.getLabel().setTextAppearance(this, R.style.UPText_Large_Black);
        holderNameInput.getEditText().applyTextStyle(this,
                R.style.UPText_Large_DPGray);
        confirmButton = (UPButton) findViewById(R.id.deduct_confirm);
        oppNameView.setText(transInfo.getOppName());
        valueView.setText(transInfo.getTransValue()
                + LocalStrings.getString("text_deduct_unit_yuan"));
        // Formats the concatenated date and time from one localized pattern into another.
        String date = UPUtils.formatDate(LocalStrings
                .getString("text_deduct_date_format_src"), LocalStrings
                .getString("text_deduct_date_format_dest"), transInfo
                .getTransDate()
                + transInfo.getTransTime());
        descriptionView.setText(transInfo.getTransType() + " " + date);
        descriptionView.setTextColor(getResources().getColor(R.color.deduct_description));
        statusView.setText(LocalStrings.getString("text_deduct_notyet"));
        statusView.setTextColor(getResources().getColor(R.color.deduct_notyet));
        // Until the user info reply arrives, this text shows only the deductible money.
        deductDescriptionView
                .setText(LocalStrings.getString("text_deduct_description1")
                        + "" + transInfo.getDeductionMoney()
                        + LocalStrings.getString("text_deduct_description2"));
        // Cleared before the watcher is attached, so clearing does not touch the button.
        holderNameInput.clearInput();
        holderNameInput.setPlaceholder(LocalStrings
                .getString("text_deduct_holder_name"));
        holderNameInput.addTextListener(inputWatcher);
        confirmButton.setText(LocalStrings.getString("text_deduct_confirm"));
        // Starts disabled; only the input watcher changes it afterwards.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v)
            {
                // The progress dialog stays until the deduction reply or its failure dismisses it.
                showProgressDialog(LocalStrings
                        .getString("tip_processing"));
                requestDeduction(holderNameInput.getInputText());
            }
        });
        // The loading overlay covers the screen until the user info reply arrives.
        showLoadingWithColor(Color.WHITE);
        requestUserInfo();
    }
}
