/*
 * Shows the accounts and deposit for a metro card application, collects a PIN and submits it
 * through a chain of SeManager tasks whose results all come back to cardListener. On create, task
 * 1002 runs; its success issues task 20, which fills in the transfer-out row or hides it on
 * failure. Pressing the button issues task 12 and, on success, task 1004 carrying the PIN. An
 * action code of "00" shows a confirm dialog, and its confirmation returns RESULT_OK to the
 * caller.
 */
package com.unionpay.activity.card;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPID;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPAppDataUpdateParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPTabGroup;
import com.unionpay.widget.UPTextView;

public class UPActivityMetroOpenUp extends UPActivityBase {

    /**
     * Created again by every onCancel2 call, retries included, with cardListener attached.
     */
    SeManager tsmEngine;

    UPTabGroup tabGroup;
    UPItemPin pinInput;
    UPButton openUpButton;

    /**
     * Set only when task 1002 fails; onRetry reissues that task and ignores other values.
     */
    int stateCode;
    String appAid;
    String appVersion;

    /**
     * Must be present in the intent, since onCreate and case 1002 read its PAN directly.
     */
    AbsPBOCManager.CardInfo cardInfo;

    @Override
    public void onBackPressed() {
        // When dismissKeyboardPopup returns true the press is consumed; otherwise the screen goes
        // back as usual.
        if (!pinInput.dismissKeyboardPopup()) {
            super.onBackPressed();
        }
    }

    @Override
    protected final String getPageName() {
        return "MetroOpenUpView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_open_up);

        setTitleText(LocalStrings.getString("title_metro_open_up"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        appAid = getIntent().getStringExtra("appAid");
        appVersion = getIntent().getStringExtra("appVersion");
        cardInfo = getIntent().getParcelableExtra("cardinfo");

        tabGroup = (UPTabGroup) findViewById(R.id.tab_info);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_15);
        // One vertically centred LayoutParams object is shared by all six cells added below.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        UPTextView capitalInLabelText = new UPTextView(this);
        capitalInLabelText.setText(LocalStrings.getString("text_capital_in_account"));
        capitalInLabelText.setTextAppearance(this, R.style.UPText_Large_Black);
        capitalInLabelText.setPadding(0, padding, 0, padding);
        // Cells are placed by row and column, with labels in column 0 and values in column 1; row
        // 0 shows the card PAN formatted by getFormatCardNum.
        tabGroup.addCell(capitalInLabelText, 0, 0, params);
        UPTextView capitalInText = new UPTextView(this);
        capitalInText.setText(UPUtils.getFormatCardNum(cardInfo.getPan()));
        capitalInText.setTextAppearance(this, R.style.UPText_Large_Black);
        capitalInText.setPadding(0, padding, 0, padding);
        tabGroup.addCell(capitalInText, 0, 1, params);

        UPTextView capitalOutLabel = new UPTextView(this);
        capitalOutLabel.setText(LocalStrings.getString("text_capital_out_account"));
        capitalOutLabel.setTextAppearance(this, R.style.UPText_Large_Black);
        capitalOutLabel.setPadding(0, padding, 0, padding);
        tabGroup.addCell(capitalOutLabel, 1, 0, params);
        UPTextView capitalOutText = new UPTextView(this);
        // Row 1 starts with the same PAN through cardFormat, and case 20 later overwrites or hides
        // it.
        capitalOutText.setText(UPUtils.cardFormat(cardInfo.getPan()));
        capitalOutText.setTextAppearance(this, R.style.UPText_Large_Black);
        capitalOutText.setPadding(0, padding, 0, padding);
        tabGroup.addCell(capitalOutText, 1, 1, params);

        UPTextView depositLabel = new UPTextView(this);
        depositLabel.setText(LocalStrings.getString("text_metro_pay_deposit"));
        depositLabel.setTextAppearance(this, R.style.UPText_Large_Black);
        depositLabel.setPadding(0, padding, 0, padding);
        tabGroup.addCell(depositLabel, 2, 0, params);
        UPTextView depositText = new UPTextView(this);
        depositText.setText(LocalStrings.getString("text_metro_deposit_amount"));
        depositText.setTextAppearance(this, R.style.UPText_Large_Yellow);
        depositText.setPadding(0, padding, 0, padding);
        tabGroup.addCell(depositText, 2, 1, params);

        tabGroup.hideDividerAt(0);
        tabGroup.hideDividerAt(1);
        tabGroup.clearRowFlag(0);
        tabGroup.clearRowFlag(1);
        tabGroup.clearRowFlag(2);
        tabGroup.setBackgroundDrawable(null);

        pinInput = (UPItemPin) findViewById(R.id.edit_pin);
        pinInput.setPlaceholder(LocalStrings.getString("hint_deal_pwd"));
        pinInput.setInputMode(0);
        pinInput.addTextListener(pinWatcher);
        // At most six characters; the button state follows pinWatcher.
        pinInput.setMaxLength(6);
        openUpButton = (UPButton) findViewById(R.id.btn_open_up);
        openUpButton.setOnClickListener(openUpClickListener);

        showLoadingWithColor(Color.WHITE);
        onCancel2();
    }

    private View.OnClickListener openUpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the keypad first. Task 12 then sends the app data update, and the recharge
            // carrying the PIN follows only once task 12 reports "0000".
            pinInput.dismissKeyboardPopup();
            showProgressDialog(LocalStrings.getString("tip_loading"));
            UPAppDataUpdateParam appDataParam = new UPAppDataUpdateParam();
            appDataParam.setAppAid(appAid);
            appDataParam.setAppVersion(appVersion);
            // dataEngine is inherited from the base class; its SE info key supplies the SE id for
            // both task 12 and task 20.
            appDataParam.setSeId(dataEngine.getSeInfo().getKey());
            tsmEngine.executeTask(12, appDataParam);
        }

    };

    /**
     * Builds a new engine with cardListener before issuing task 1002, so a retry never reuses an
     * older instance.
     */
    private void onCancel2() {
        tsmEngine = new SeManager(getApplicationContext());
        tsmEngine.setListener(cardListener);
        tsmEngine.executeTask(1002, new Object[0]);
    }

    private EditTextWatcher pinWatcher = new EditTextWatcher() {

        @Override
        public void onTextEdited(UPEditText editText, Editable s) {

        }

        @Override
        public void onTextChanging(UPEditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChangedAt(UPEditText editText, CharSequence s, int start, int before, int count) {
            // Runs on each change and enables the button only while the PIN field holds text;
            // emptying the field disables it again.
            boolean enable = !pinInput.getEditText().isEmpty();
            openUpButton.setEnabled(enable);
        }

    };

    @Override
    protected final void onRetry() {
        super.onRetry();
        // Only a failed task 1002 is retried; failures of tasks 20, 12 and 1004 do not set
        // stateCode.
        switch (stateCode) {
            case 1002:
                onCancel2();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onConfirmed(UPID upid) {
        super.onConfirmed(upid);
        int id = upid.getID();
        switch (id) {
            // Id 1 is the success dialog from case 1004. RESULT_OK here also lets the agreement
            // screen finish.
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private ICCardCallback cardListener = new ICCardCallback() {

        @Override
        public final void onResult(int state, Bundle result) {
            switch (state) {
                case 1002:
                    if ("0000".equals(result.getString("resp"))) {
                        // Task 20 asks for account details, with the card PAN as the transfer-in
                        // account.
                        UPAccountInfoInquiryParam param = new UPAccountInfoInquiryParam();
                        param.setAppAid(appAid);
                        param.setAppVersion(appVersion);
                        param.setTransferInPan(cardInfo.getPan());
                        param.setSeId(dataEngine.getSeInfo().getKey());
                        tsmEngine.executeTask(20, param);
                    } else {
                        stateCode = 1002;
                        showLoadFailDefault();
                    }
                    break;
                case 20:
                    // Content is shown on either outcome; only the transfer-out row differs.
                    showContent();
                    if ("0000".equals(result.getString("resp"))) {
                        UPAccountInfoInquiryResult openUpResult = (UPAccountInfoInquiryResult) result.getSerializable("msg");
                        if(openUpResult != null) {
                            // The view returned by getInnerView is treated as a text view and
                            // given the formatted transfer-out PAN; a null result object leaves
                            // the value set in onCreate.
                            UPTextView capitalOutText = (UPTextView) tabGroup.getInnerView();
                            capitalOutText.setText(UPUtils.getFormatCardNum(openUpResult.getTransferOutPan()));
                        }
                    } else {
                        // On failure, row 1 is hidden rather than keeping the PAN set in onCreate.
                        tabGroup.hideRow(1);
                    }
                    break;
                case 12:
                    if ("0000".equals(result.getString("resp"))) {
                        final UPRechargeParam cardParam = new UPRechargeParam();
                        cardParam.setAppAid(appAid);
                        // Amount is sent as the string "2000", together with the PIN read at this
                        // moment and the fixed spID "8890".
                        cardParam.setAmount(String.valueOf(2000));
                        cardParam.setPin(pinInput.getPin());
                        cardParam.setSpID("8890");
                        tsmEngine.executeTask(1004, cardParam);
                    } else {
                        // The dialog closes before either toast. The server message is preferred,
                        // otherwise the formatted error shows the resp code.
                        dismissDialogs();
                        String respMsg = result.getString("msg");
                        if(!TextUtils.isEmpty(respMsg)) {
                            showToastWithIconMessage(respMsg);
                        } else {
                            showToastWithIconMessage(String.format(LocalStrings.getString("error_metro_open_up"),
                                    result.getString("resp")));
                        }
                    }
                    break;
                case 1004:
                    dismissDialogs();
                    // Task 1004 reports its outcome under action_resp_code rather than resp, and
                    // only "00" counts as success.
                    final String commandCode = result.getString("action_resp_code");
                    String commandMessage = result.getString("action_resp_message");
                    if ("00".equals(commandCode)) {
                        // Dialog id 1 routes the confirmation to onConfirmed, which finishes with
                        // RESULT_OK.
                        showConfirmDialog(1, LocalStrings.getString("tip_metro_open_up_success"),
                                LocalStrings.getString("btn_ok"), null);
                    } else if(!TextUtils.isEmpty(commandMessage)) {
                        showToastWithIconMessage(commandMessage);
                    } else {
                        // With no message, the error string is formatted with the action code
                        // instead.
                        showToastWithIconMessage(String.format(LocalStrings.getString("error_metro_open_up"),
                                commandCode));
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
