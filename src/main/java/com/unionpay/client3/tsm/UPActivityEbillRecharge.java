/*
 * Drives a card recharge screen through a chain of asynchronous requests whose replies all arrive
 * in onRequestResult or onRequestError, switched on the message type. The first card reply fills
 * cardInfo5, and the AID decides whether the next step is a card request, an account inquiry, or
 * showing the content at once. The deposit and overdraw replies fill the fields behind
 * updateBalanceTexts before the account inquiry runs. A failed read stores its message type in
 * pendingRequest2 so that onLoaded can replay that step. Amount and PIN input gate the submit
 * button, and a successful recharge stores the new balance and returns it as the activity result.
 */
package com.unionpay.client3.tsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.R;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;


/**
 * Recharge screen for an e-wallet card app on the secure element. Loads the card, optionally the
 * linked transfer-out account and deposit/overdraw figures, then submits a recharge of the entered
 * amount with a PIN. Opened from the SE card hub with "info" (UPSeAppDetail); the card info with the
 * new balance goes back under "cardinfo".
 */
public class UPActivityEbillRecharge extends UPActivityTsmBase {
    /**
     * Card read from the secure element; stays null until the card reply arrives, and most display
     * code assumes it is set.
     */
    AbsPBOCManager.CardInfo cardInfo5;
    UPSeAppDetail appDetail;
    UPEditText amountInput;
    UPItemPin pinInput;
    UPButton submitButton;

    private LinearLayout transferOutLayout;
    private UPTextView transferInText, transferOutText;
    private UPTextView balanceText;
    private UPTextView leftRechargeText;
    private ProgressBar balanceProgress;
    static final BigDecimal THOUSAND = new BigDecimal(1000.0);

    private View overdrawContainer;
    private UPTextView depositText, overdrawText, remainingText;
    /**
     * Amounts already formatted from the card's cent values; updateBalanceTexts parses both back
     * as floats, so each must hold a numeric string when it runs.
     */
    private String deposit, overdraw;
    private View overdrawDivider;
    /**
     * Message type of the step that failed, kept so onLoaded can replay it; 0 means nothing is
     * pending.
     */
    private int pendingRequest2;

    private TextView.OnEditorActionListener editorActionListener = new RechargeEditorActionListener(this);
    private View.OnClickListener clickListener = new RechargeClickListener(this);
    private InputListener amountWatcher = new AmountInputListener(this);
    private InputListener pinListener = new PinInputListener(this);

    /**
     * Builds a card parameter with only the app AID and hands it to lockCard.
     */
    private void queryCardDetail() {
        UPCardParam params = new UPCardParam();
        params.setAppAid(appDetail.getAppAid());
        lockCard(params);
    }

    /**
     * Same AID-only parameter as queryCardDetail, but handed to unlockCard; the 10011 branch and
     * the 10012 retry use this path.
     */
    private void queryCardInfoByAid() {
        UPCardParam params = new UPCardParam();
        params.setAppAid(appDetail.getAppAid());
        unlockCard(params);
    }

    /**
     * Returns 0 both for an empty field and for text that fails to parse, such as ".", so callers
     * treat an unparsable amount like no amount.
     */
    int getAmountInCents() {
        int amount = 0;
        if (TextUtils.isEmpty(amountInput.getText())) {
            return 0;
        }
        try {
            // Rounding rather than truncating keeps binary fractions from losing a cent, so
            // "12.34" gives 1234 and "0.5" gives 50.
            amount = (int) Math.round(Double.valueOf(Double.parseDouble(amountInput.getText().toString())) * 100);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return amount;
    }

    /** The card's e-cash balance in fen, 0 before the card is read. */
    long getBalanceInCents() {
        try {
            return cardInfo5 == null ? 0 : Long.parseLong(cardInfo5.getBalanceValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Submit is on with an amount above zero and a complete PIN. */
    void updateSubmitState() {
        if (submitButton != null && pinInput != null) {
            submitButton.setEnabled(getAmountInCents() > 0 && pinInput.isValid());
        }
    }

    /**
     * Fills the deposit, overdraw and remaining lines, with split_tag appended to each; the
     * remaining figure is the deposit minus the overdraw.
     */
    private void updateBalanceTexts() {
        depositText.setText(LocalStrings.getString("text_metro_deposit") + deposit
                + LocalStrings.getString("split_tag"));
        String overdrawHead = LocalStrings.getString("text_metro_overdraw");
        String overdrawStr = overdrawHead + overdraw + LocalStrings.getString("split_tag");
        SpannableString overdrawText1 = new SpannableString(overdrawStr);
        // Only the overdraw number is coloured orange, because the span starts after the heading
        // text and runs to the end of the string.
        overdrawText1.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0x88, 0x00)),
                overdrawHead.length(), overdrawStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        overdrawText.setText(overdrawText1);
        // With deposit "50.00" and overdraw "12.50" this gives 37.5, and the "0.00" pattern shows
        // it as "37.50".
        float remaining = Float.valueOf(deposit) - Float.valueOf(overdraw);
        DecimalFormat df = new DecimalFormat("0.00");
        remainingText.setText(LocalStrings.getString("text_metro_remaining") + df.format(remaining)
                + LocalStrings.getString("split_tag"));
    }

    /**
     * Passing null hides the transfer-out row, which is how every caller except the account
     * inquiry reply refreshes the screen.
     */
    private void updateAccountInfo(UPAccountInfoInquiryResult accInfo) {
        transferInText.setText(UPUtils.cardFormat(cardInfo5.getPan()));
        if (accInfo != null) {
            transferOutText.setText(UPUtils.cardFormat(accInfo.getTransferOutPan()));
        } else {
            transferOutLayout.setVisibility(View.GONE);
        }
        balanceText.setText(String.format(LocalStrings.getString("text_ebill_balance_value"),
                UPTsmUtils.getFormatCurrency(cardInfo5.getBalanceValue(), 0.01f)));
        // 余额以分为单位，上限为 100000
        double left = 100000L - Long.parseLong(cardInfo5.getBalanceValue());
        leftRechargeText.setText(String.format(LocalStrings.getString("text_left_recharge_balance_value"),
                UPTsmUtils.getFormatCurrency(String.valueOf(left), 0.01f)));
        balanceProgress.setMax(100000);
        // The bar uses the same 100000 maximum, so its fill shows how much of the cap the balance
        // already takes.
        balanceProgress.setProgress((int) Math.floor(Double.parseDouble(cardInfo5.getBalanceValue())));
        // Clearing the amount and PIN after each refresh is why the submit button is switched off
        // here as well.
        amountInput.setText("");
        pinInput.clear2();
        submitButton.setEnabled(false);
        showContent();
    }

    /**
     * The amount is sent in cents as a decimal string, taken from getAmountInCents when submit is
     * pressed; merID and sign are passed on unchanged and may be null.
     */
    private void submitRecharge(String merID, String sign) {
        UPRechargeParam params = new UPRechargeParam();
        params.setAppAid(appDetail.getAppAid());
        params.setAmount(Integer.toString(getAmountInCents()));
        String tk = pinInput.getPin();
        params.setPin(tk);
        params.setMerID(merID);
        params.setSign(sign);

        recharge(params);
    }

    /**
     * Static entry point taking the activity, which starts a recharge with a null merchant id and
     * a null sign.
     */
    static void submitRechargeWithoutSign(UPActivityEbillRecharge activity) {
        activity.submitRecharge(null, null);
    }

    /**
     * Asks for the locally stored card info of this AID; onRequestResult case 15 and the retry for
     * a failed account inquiry both start here.
     */
    private void initLoadingViews() {
        UPLocalCardInfoParam params = new UPLocalCardInfoParam();
        params.setAppAid(appDetail.getAppAid());
        getLocalCardInfo(params);
    }

    /**
     * Needs cardInfo5 to be set, since the card PAN is sent as the transfer-in account along with
     * the AID, app version and SE id.
     */
    private void queryAccountInfo() {
        UPAccountInfoInquiryParam params = new UPAccountInfoInquiryParam();
        params.setAppAid(appDetail.getAppAid());
        params.setAppVersion(appDetail.getAppVersion());
        params.setTransferInPan(cardInfo5.getPan());
        params.setSeId(getSeId());

        queryAccountInfo(params);
    }

    /**
     * Handles each reply by its message type, after the base class has seen it. Each branch either
     * shows the content or an error, or starts the next request, so the loading indicator stays up
     * until a branch ends the chain.
     */
    @Override
    protected final void onRequestResult(TsmMessage task, Object result) {
        super.onRequestResult(task, result);
        String code, msg;
        switch (task.getType()) {
        case 15:
            showLoadingIndicator();
            initLoadingViews();
            break;
        case 20:
            updateAccountInfo((UPAccountInfoInquiryResult) result);
            showContent();
            break;
        case 10001:
            // The card arrives as a Parcelable under "msg"; null means the app is not on the card,
            // and the screen switches to the no-card error view.
            cardInfo5 = ((Bundle) result).getParcelable("msg");
            if (null == cardInfo5) {
                dismissDialog();
                Toast.makeText(this, LocalStrings.getString("toast_cannot_find_card_app"), Toast.LENGTH_LONG)
                        .show();
                showLoadingError(R.drawable.ic_nocard_tip,
                        LocalStrings.getString("toast_cannot_find_card_app"));
            } else {
                // 指定AID的卡先走卡片查询流程
                if ("A0000003330101060003100000021000".equalsIgnoreCase(appDetail.getAppAid())) {
                    queryCardDetail();
                } else {
                    dismissDialog();
                    // Characters 14 and 15 of the AID choose whether an account inquiry runs, so
                    // the AID must be at least 16 characters long here.
                    if ("06".equals(appDetail.getAppAid().substring(14, 16))) {
                        showLoadingIndicator();
                        queryAccountInfo();
                    } else {
                        updateAccountInfo(null);
                        showContent();
                    }
                }
            }
            break;
        case 10002:
            code = ((Bundle) result).getString("action_resp_code");
            msg = ((Bundle) result).getString("action_resp_message");
            // Only "00" counts as success; any other code is shown through the reply message, or
            // through error_cash_load filled with the code when the message is empty.
            if ("00".equals(code)) {
                final String balance = ((Bundle) result).getString("balance");
                cardInfo5.setBalance(balance);
                cardInfo5.setFormattedBalance(UPTsmUtils.getFormatCurrency(balance, 0.01f));
                Intent intent = new Intent();
                intent.putExtra("cardinfo", cardInfo5);
                // The card info with the updated balance goes back to the caller, so it can
                // refresh without reading the card again.
                setResult(Activity.RESULT_OK, intent);
                showDialogWithButtons(0, LocalStrings.getString("tip_recharge_succ")
                        + "\n"
                        + String.format(LocalStrings.getString("text_ic_card_balance_value"),
                                cardInfo5.getFormattedBalance()), LocalStrings.getString("btn_ok"), null);
                // Redraws the balance, progress and limit and clears the inputs; the transfer-out
                // row is hidden afterwards because null is passed.
                updateAccountInfo(null);

                // The overdraw line is redrawn only when the reply carries an overdraw, and it
                // reuses the deposit read earlier.
                final String overdraw = ((Bundle) result).getString("overdraw");
                if (!TextUtils.isEmpty(overdraw)) {
                    this.overdraw = UPTsmUtils.getFormatCurrency(overdraw, 0.01f);
                    updateBalanceTexts();
                }
            } else {
                dismissDialog();
                if (!TextUtils.isEmpty(msg))
                    showToastMessage(msg);
                else
                    showToastMessage(String.format(LocalStrings.getString("error_cash_load"), code));
            }
            break;
        case 10012:
            dismissDialog();
            // A non-empty "msg" is the overdraw amount in cents; it reveals the overdraw block and
            // then runs the account inquiry.
            String amountOnIc = ((Bundle) result).getString("msg");
            if (!TextUtils.isEmpty(amountOnIc)) {
                overdraw = UPTsmUtils.getFormatCurrency(amountOnIc, 0.01f);
                updateBalanceTexts();
                overdrawContainer.setVisibility(View.VISIBLE);
                overdrawDivider.setVisibility(View.VISIBLE);
                showLoadingIndicator();
                queryAccountInfo();
            } else {
                // An empty reply leaves the overdraw unknown, so the type is stored for onLoaded
                // to retry the card request.
                pendingRequest2 = 10012;
                showToastMessage(LocalStrings.getString("toast_read_ic_card_fail"));
                showErrorView();
            }
            break;
        case 10011:
            amountOnIc = ((Bundle) result).getString("msg");
            if (!TextUtils.isEmpty(amountOnIc)) {
                deposit = UPTsmUtils.getFormatCurrency(amountOnIc, 0.01f);
                // A zero deposit skips the overdraw read and goes straight to the account inquiry;
                // any other deposit sends the follow-up card request first.
                if ("0.00".equalsIgnoreCase(deposit)) {
                    dismissDialog();
                    showLoadingIndicator();
                    queryAccountInfo();
                } else {
                    queryCardInfoByAid();
                }
            } else {
                pendingRequest2 = 10011;
                dismissDialog();
                showToastMessage(LocalStrings.getString("toast_read_ic_card_fail"));
                showErrorView();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only two request types need special handling on error; all others rely on the base class
     * alone.
     */
    @Override
    protected final void onRequestError(TsmMessage task, String err, String msg) {
        super.onRequestError(task, err, msg);
        switch (task.getType()) {
        case 20:
            // A failed account inquiry still shows the card without the transfer-out row and marks
            // type 20 so onLoaded can restart from the local card info.
            pendingRequest2 = 20;
            updateAccountInfo(null);
            showContent();
            break;
        case 10002:
            dismissDialog();
            if (!TextUtils.isEmpty(msg))
                showToastMessage(msg);
            else
                showToastMessage(String.format(LocalStrings.getString("error_cash_load"), err));
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onLoaded() {
        super.onLoaded();
        showLoadingIndicator();
        // Replays only the step recorded in pendingRequest2; with nothing pending, just the
        // loading indicator is shown.
        switch (pendingRequest2) {
        case 20:
            initLoadingViews();
            break;
        case 10011:
            showLoadingWithText(LocalStrings.getString("tip_loading"));
            queryCardDetail();
            break;
        case 10012:
            showLoadingWithText(LocalStrings.getString("tip_loading"));
            queryCardInfoByAid();
            break;
        default:
            break;
        }
    }

    @Override
    protected final void goBack() {
        finish();
    }

    @Override
    protected final String getPageName() {
        return "TSMRechargeView";
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the PIN keyboard popup when it is open; the screen
        // closes only when nothing was dismissed.
        if (!pinInput.dismissKeyboardPopup()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.up_tsm_ebill_recharge);
        setTitleText((CharSequence) LocalStrings.getString("title_ebill_recharge"));
        setLeftText((CharSequence) LocalStrings.getString("btn_back"));
        appDetail = (UPSeAppDetail) getIntent().getSerializableExtra("info");

        // A single padding value is reused for the left, top and right edges, and top is passed
        // again as the bottom padding.
        int left = getResources().getDimensionPixelSize(R.dimen.padding_14);
        int top = left;
        int right = left;

        transferInText = (UPTextView) findViewById(R.id.transfer_in);
        transferOutLayout = (LinearLayout) findViewById(R.id.transfer_out_layout);
        transferOutText = (UPTextView) findViewById(R.id.transfer_out);
        balanceText = (UPTextView) findViewById(R.id.balance);
        leftRechargeText = (UPTextView) findViewById(R.id.left_recharge);
        balanceProgress = (ProgressBar) findViewById(R.id.balance_progress);

        amountInput = (UPEditText) findViewById(R.id.amount);
        amountInput.setHint(LocalStrings.getString("hint_recharge_amount"));
        amountInput.addInputListener(amountWatcher);
        amountInput.addEditorActionListener(editorActionListener);
        // The decimal keypad with a 7-character limit allows inputs such as "1000.00"; anything
        // that still fails to parse counts as 0 in getAmountInCents.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.setImeAction(EditorInfo.IME_ACTION_NEXT);
        amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        amountInput.setEditPadding(left, top, right, top);

        pinInput = (UPItemPin) findViewById(R.id.pin);
        pinInput.setHint(LocalStrings.getString("hint_deal_pwd"));
        pinInput.setInputMode(0);
        pinInput.addListener(pinListener);
        // A 6-character maximum matches the length the PIN field must reach before isValid lets
        // updateSubmitState turn submit on.
        pinInput.setMaxLength(6);

        submitButton = (UPButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);
        // Submit starts disabled until both the amount and PIN listeners report valid input.
        submitButton.setEnabled(false);

        // The overdraw container and its divider are made visible only in the overdraw reply
        // branch.
        overdrawContainer = findViewById(R.id.remaining_balance_container);
        depositText = (UPTextView) findViewById(R.id.deposit_balance);
        overdrawText = (UPTextView) findViewById(R.id.overdraw_balance);
        remainingText = (UPTextView) findViewById(R.id.remaining_balance);

        overdrawDivider = findViewById(R.id.overdraw_balance_divider);
    }

}
