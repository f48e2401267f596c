/*
 * Runs a card repayment screen: the user enters a card number and an amount, the first eight
 * digits are looked up to show the issuing bank and minimum payment, and a confirmed payment is
 * turned into a prepay order. On confirm, a lookup of the full number is sent first. Its reply
 * saves the bill record as history or as a local bill and may register a reminder; only after
 * those side requests settle does submitPayRequest send the prepay. The prepay reply's tn starts
 * the payment itself. The text watcher, the request callbacks and updateCardHint all share the
 * flags payingNow, inputEmpty, cardBinValid, remindPending and paySent, so the order in which they
 * are set matters.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.unionpay.R;
import com.unionpay.base.UPActivityPayBase;
import com.unionpay.data.BillRecord;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCardBinReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardBinRespParam;
import com.unionpay.network.model.resp.UPPrePayRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.CheckChangeListener;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.util.HashMap;

public class UPActivityCardPayment extends UPActivityPayBase {

    /**
     * One watcher is attached to both the card field and the amount field, so each callback
     * compares the editor's id with a field's id to tell which one fired.
     */
    private final EditTextWatcher textWatcher = new EditTextWatcher() {
        @Override
        public void onTextEdited(UPEditText editText, Editable s) {
            // The amount rules below do not check which field fired: any text holding a dot is
            // trimmed to two decimals, and only the over-length cut is limited to the focused
            // amount field.
            String eamount = s.toString();
            if (eamount.length() == 1 && eamount.contains(".")) {
                UPActivityCardPayment.this.moneyInput.setValue("");
            } else if (eamount.length() <= 10 && eamount.contains(".")) {
                String[] ea = eamount.split("\\.");
                // A trailing dot such as "12." splits into one part, so this returns early and
                // also skips the card-number check further down.
                if (ea.length != 2) {
                    return;
                }
                // keep at most two decimal places
                if (ea[1].length() > 2) {
                    // Example: "3.456" becomes "3.45" and the cursor is moved to the end of the
                    // rewritten text.
                    eamount = ea[0] + "." + ea[1].substring(0, 2);
                    UPActivityCardPayment.this.moneyInput.setValue(eamount);
                    UPActivityCardPayment.this.moneyInput.getEditText().setCursorPosition(eamount.length());
                }
            } else if (eamount.length() > 10 && editText.getId() == UPActivityCardPayment.this.moneyInput.getEditText().getId() && UPActivityCardPayment.this.moneyInput.hasFocus()) {
                // Caps the focused amount field at 10 characters, e.g. "12345678901" becomes
                // "1234567890".
                UPActivityCardPayment.this.moneyInput.setValue(eamount.substring(0, 10));
                UPActivityCardPayment.this.moneyInput.getEditText().setCursorPosition(10);
            }
            if (editText.getId() == UPActivityCardPayment.this.cardInput.getEditText().getId() && UPActivityCardPayment.this.cardInput.hasFocus()) {
                String strNumber = UPActivityCardPayment.this.cardInput.getPan();
                if (strNumber.length() >= 8) {
                    // Queries the bank only when the number first reaches 8 digits or when its
                    // first 8 digits change. Typing a 9th or 10th digit with the same prefix sends
                    // nothing, and lastBin keeps duplicate lookups away.
                    if (UPActivityCardPayment.this.lastCardLength < 8 || !strNumber.substring(0, 8).equals(UPActivityCardPayment.this.lastBin)) {
                        UPActivityCardPayment.this.queryCardBin(strNumber.substring(0, 8), false);
                        UPActivityCardPayment.this.lastBin = strNumber.substring(0, 8);
                    }
                } else if (strNumber.length() < 8) {
                    // Dropping below 8 digits ends any pending pay, so updateCardHint can hide the
                    // bank name and clear the amount.
                    UPActivityCardPayment.this.payingNow = false;
                    UPActivityCardPayment.this.updateCardHint(true);
                }
                UPActivityCardPayment.this.lastCardLength = strNumber.length();
            }
        }

        @Override
        public void onTextChangedAt(UPEditText editText, CharSequence s, int start, int lengthBefore, int lengthAfter) {
            // Enables confirm only when both fields hold text. An empty card field resets the hint
            // but leaves the button's enabled state as it was.
            boolean inputCardNumber;
            boolean z = true;
            if (TextUtils.isEmpty(UPActivityCardPayment.this.cardInput.getInputText().toString())) {
                inputCardNumber = false;
            } else {
                inputCardNumber = true;
            }
            if (TextUtils.isEmpty(UPActivityCardPayment.this.moneyInput.getInputText().toString())) {
                z = false;
            }
            if (inputCardNumber && z) {
                UPActivityCardPayment.this.inputEmpty = false;
                UPActivityCardPayment.this.okButton.setEnabled(true);
            } else if (!inputCardNumber) {
                UPActivityCardPayment.this.inputEmpty = true;
                UPActivityCardPayment.this.updateCardHint(true);
            } else {
                UPActivityCardPayment.this.inputEmpty = false;
                UPActivityCardPayment.this.okButton.setEnabled(false);
            }
        }

        @Override
        public void onTextChanging(UPEditText editText, CharSequence s, int start, int lengthBefore, int lengthAfter) {
            // Only sends analytics events; the prefixed amount event is skipped until onCreate has
            // set eventPrefix.
            if (editText.getId() == UPActivityCardPayment.this.cardInput.getEditText().getId() && UPActivityCardPayment.this.cardInput.isInputValid()) {
                trackEventName("creditcard_pay_input_bankNO");
            } else if (editText.getId() == UPActivityCardPayment.this.moneyInput.getEditText().getId() && UPActivityCardPayment.this.moneyInput.hasFocus() && UPActivityCardPayment.this.moneyInput.isInputValid() && UPActivityCardPayment.this.eventPrefix != null) {
                trackEventName(UPActivityCardPayment.this.eventPrefix + "_input_amount");
            }
        }
    };
    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trackEventName("creditcardrepayPayConfirm");
            // Rejects the number before any network call if the card widget reports it invalid.
            if ((!UPActivityCardPayment.this.cardInput.isValid() ? 0 : 1) == 0) {
                UPActivityCardPayment.this.showToastWithIconMessage(LocalStrings.getString("check_card_num_error"));
                return;
            }
            // The minimum defaults to 0 and is parsed only when minPay matches the pattern stored
            // under regex_num, so a non-numeric minimum never blocks the amount check.
            float miniPay = 0.0f;
            float amountFloat = Float.parseFloat(UPActivityCardPayment.this.moneyInput.getInputText().toString());
            if (UPActivityCardPayment.this.minPay.matches(LocalStrings.getString("regex_num"))) {
                miniPay = Float.parseFloat(UPActivityCardPayment.this.minPay);
            }
            // Example: with minPay "50", an amount of 30 shows the check_money toast and 50
            // passes. With minPay "0", only an amount of exactly 0 is refused.
            if (("0".equals(UPActivityCardPayment.this.minPay) && amountFloat == 0.0f) || amountFloat < miniPay) {
                UPActivityCardPayment.this.showToastWithIconMessage(String.format(LocalStrings.getString("check_money"), new Object[]{UPActivityCardPayment.this.minPay}));
                return;
            }
            // Sends the full number with nowPay true; the pay flow continues in onRequestResult
            // only for this longer-than-8 query.
            UPActivityCardPayment.this.queryCardBin(UPActivityCardPayment.this.cardInput.getPan(), true);
        }
    };
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // action 5 ("next") on the card field moves focus to the amount field
            if (actionId == 5) {
                UPActivityCardPayment.this.moneyInput.focusInput();
                result = true;
            }
            return result;
        }
    };
    /**
     * True while the card field is empty; updateCardHint then restores the card placeholder.
     */
    boolean inputEmpty;
    /**
     * Analytics prefix derived from the app info at the end of onCreate; it stays null until then,
     * which is why every prefixed event checks it.
     */
    String eventPrefix;
    /**
     * Card length after the previous edit, compared with 8 to detect when the number first reaches
     * a full prefix.
     */
    int lastCardLength;
    UPItemPan cardInput;
    UPItemTextInput moneyInput;
    UPItemDownSelector remindDaySelector;
    UPButton okButton;
    private String bankName;
    private UPTextView badgeView;
    private BillRecord paymentRecord;
    private UPTextView bankListView;
    private UPTextView bankNameView;
    private String cardBinMessage;
    private String cardBinError;
    /**
     * Set only by a reply saying the card supports credit; reset by every new lookup.
     */
    private boolean cardBinValid;
    private String cardNumber;
    private int paymentFromFlag;
    private String instHead;
    /**
     * Carries a passed-in card number that was not prefilled into the field; sent as pri_acct_no
     * when non-empty.
     */
    private String panNumber;
    /**
     * Set by onScanPhoto while a reminder request is outstanding, so the prepay waits for its
     * reply.
     */
    private boolean remindPending;
    private boolean fromRemind;
    private String remindFlag;
    private String remindDay;
    /**
     * Minimum payment as text, starting at "0". A lookup reply replaces it only with a non-null
     * value other than "0", so otherwise the previous value stays.
     */
    String minPay;
    private HashMap<String, Object> requestParams;
    /**
     * First 8 digits most recently sent for lookup.
     */
    String lastBin;
    private boolean fromPan;
    private String payLogTag;
    private UPCheckBox remindCheckBox;
    /**
     * Set when the bill was sent as history for a logged-in user; the reminder and prepay steps
     * are then left to later replies.
     */
    private boolean paySent;
    /**
     * True between a confirm-triggered lookup and the next short-number edit. It keeps
     * updateCardHint from clearing the amount and placeholder during payment.
     */
    boolean payingNow;

    public UPActivityCardPayment() {
        this.fromPan = false;
        this.fromRemind = false;
        this.inputEmpty = true;
        this.cardBinValid = false;
        this.panNumber = "";
        this.minPay = "0";
        this.lastBin = "";
        this.remindPending = false;
        this.paySent = false;
        this.payingNow = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        Intent intent = getIntent();
        // The entry flag picks the source of the bill record: 3 reads it from the remindDay extra
        // and marks a reminder entry, 4 reads the history_info extra, and any other value starts
        // an empty record.
        this.paymentFromFlag = intent.getIntExtra("payment_from_flag", 1);
        this.currentState = intent.getIntExtra("entrance", 0);
        switch (this.paymentFromFlag) {
            case 3:
                this.fromRemind = true;
                this.inputEmpty = false;
                this.paymentRecord = (BillRecord) intent.getSerializableExtra("remindDay");
                this.cardNumber = this.paymentRecord.getCardNumber();
                this.bankName = this.paymentRecord.getBank();
                break;
            case 4:
                this.inputEmpty = false;
                this.paymentRecord = (BillRecord) intent.getSerializableExtra("history_info");
                this.cardNumber = this.paymentRecord.getCardNumber();
                this.bankName = this.paymentRecord.getBank();
                break;
            default:
                this.cardBinValid = false;
                this.paymentRecord = new BillRecord();
                break;
        }
        // A record without a reminder flag leaves remindFlag null, which later means the reminder
        // box starts checked.
        if (this.paymentRecord.getIsRemind() != null) {
            this.remindFlag = this.paymentRecord.getIsRemind();
        }
        this.remindDay = this.paymentRecord.getRemindDay();

        this.lastCardLength = 0;
        this.requestParams = new HashMap<String, Object>();
        intent = getIntent();
        String pan = intent.getStringExtra("pan");
        // A passed-in card number switches the screen to the app info from the data engine before
        // the title and badge are read from it.
        if (!TextUtils.isEmpty(pan)) {
            this.fromPan = true;
            this.appInfo = this.dataEngine.getHuankuanAppInfo();
        }
        setTitleText((CharSequence) this.appInfo.getName());
        this.badgeView = (UPTextView) findViewById(R.id.badge_info_card);
        // The badge is shown (VISIBLE) only for non-empty badge text; otherwise it keeps its
        // layout visibility.
        if (!(this.appInfo.getBadgeInfo() == null || TextUtils.isEmpty(this.appInfo.getBadgeInfo()))) {
            this.badgeView.setText(this.appInfo.getBadgeInfo());
            this.badgeView.setVisibility(0);
        }
        this.cardInput = (UPItemPan) findViewById(R.id.edit_cards);
        this.cardInput.setPlaceholder(LocalStrings.getString("hint_bank_card"));
        this.cardInput.addTextListener(this.textWatcher);
        // The card field's IME action id 5 is the one editorActionListener handles, so its action
        // key jumps to the amount field.
        this.cardInput.getEditText().setImeAction(5);
        this.cardInput.setDisplayText(LocalStrings.getString("card_id"));
        this.cardInput.setStyle(ItemStyle.SQUARE);
        this.cardInput.setEditorActionListener(this.editorActionListener);
        this.bankNameView = (UPTextView) findViewById(R.id.bank_name);
        this.bankListView = (UPTextView) findViewById(R.id.bank_list);
        this.bankListView.setText(LocalStrings.getString("bank_list"));
        this.bankListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = UPActivityCardPayment.this.dataEngine.getUrl("bank_url_new", true);
                LocalStrings.getString("title_support_bank_list");
                openWebPageAuto(url);
            }
        });
        this.moneyInput = (UPItemTextInput) findViewById(R.id.edit_money);
        this.moneyInput.addTextListener(this.textWatcher);
        this.moneyInput.getEditText().setImeAction(6);
        this.moneyInput.setDisplayText(LocalStrings.getString("pay_money"));
        this.moneyInput.setStyle(ItemStyle.SQUARE);
        this.moneyInput.setGravityValue(8194);
        this.okButton = (UPButton) findViewById(R.id.btn_ok);
        this.okButton.applyStyle(6);
        // The reminder controls are wired only when the app allows reminders; otherwise
        // common_view is set to GONE and remindCheckBox stays null. The only callers of
        // onScanPhoto first check canAddRemind.
        if (this.appInfo.canAddRemind()) {
            boolean checked = true;
            this.remindDaySelector = (UPItemDownSelector) findViewById(R.id.add_remind_day);
            this.remindDaySelector.setTitle(LocalStrings.getString("title_select_day"));
            this.remindDaySelector.setItems(this.remindDayItems);
            // The selector shows the record's saved reminder day, falling back to the day from
            // UPUtils.getRemindDay().
            if (!TextUtils.isEmpty(this.remindDay)) {
                this.remindDaySelector.setValue(this.remindDay);
            } else {
                this.remindDaySelector.setValue(UPUtils.getRemindDay());
            }
            this.remindDaySelector.setStyle(ItemStyle.SQUARE);
            this.remindDaySelector.setOnSelectListener(new CardSelectListener() {
                @Override
                public void onDaySelected(int position) {
                    if (UPActivityCardPayment.this.eventPrefix != null) {
                        UPActivityCardPayment.this.trackEventSimple(UPActivityCardPayment.this.eventPrefix + "_set_reminder_date", PayConstants.dateKeys, new Object[]{Integer.valueOf(position + 1)});
                    }
                }
            });
            this.remindCheckBox = (UPCheckBox) findViewById(R.id.add_remind_checkbox);
            this.remindCheckBox.setLabel(LocalStrings.getString("title_set_remind"));
            // The box starts checked unless the record's flag is exactly "0", and the day selector
            // is enabled only when it is checked.
            if (this.remindFlag != null) {
                if ("0".equals(this.remindFlag)) {
                    checked = false;
                }
            }
            this.remindCheckBox.setChecked(checked);
            this.remindDaySelector.setEnabled(checked);
            this.remindCheckBox.setCheckChangeListener(new CheckChangeListener() {
                @Override
                public void onCheckChanged(UPCheckBox button, boolean isChecked) {
                    UPActivityCardPayment.this.remindDaySelector.setEnabled(isChecked);
                    // Each toggle is also stored per app id under the remind_check_box prefix.
                    UpPreferences.putBoolean(UPActivityCardPayment.this, "remind_check_box" + UPActivityCardPayment.this.appInfo.getID(), isChecked);
                }
            });
        } else {
            findViewById(R.id.common_view).setVisibility(8);
        }
        updateCardHint(true);
        if (this.fromPan) {
            String allowInstallmentStr = intent.getStringExtra("cardType");
            updateCardHint(true);
            // For card types "02" and "04", the passed amount and formatted number are filled in
            // and the bank is looked up at once. For any other type, the number is only kept in
            // panNumber and the card field stays empty.
            if ("02".equals(allowInstallmentStr) || "04".equals(allowInstallmentStr)) {
                String realAmount = intent.getStringExtra("amount");
                this.moneyInput.setValue(realAmount);
                realAmount = UPUtils.cardFormat(pan);
                this.cardInput.clearInput();
                this.cardInput.setValue(realAmount);
                this.cardInput.getEditText().setCursorPosition(this.cardInput.getInputText().length());
                queryCardBin(pan.substring(0, 8), false);
            } else {
                this.panNumber = pan;
            }
        } else if (this.inputEmpty) {
            updateCardHint(true);
        } else if (this.fromRemind || !this.inputEmpty) {
            String formattedCard = UPUtils.cardFormat(this.cardNumber);
            this.cardInput.clearInput();
            this.cardInput.setValue(formattedCard);
            this.cardInput.getEditText().setCursorPosition(0);
            this.bankNameView.setText(this.bankName);
            queryCardBin(this.cardNumber.substring(0, 8), false);
        }
        // The button is disabled after all prefill above, so it is off on entry. The watcher
        // re-enables it once an edit leaves both fields non-empty.
        this.okButton.setEnabled(false);
        this.okButton.setOnClickListener(this.confirmClickListener);
        showContent();
        // Set last, so watcher and lookup callbacks fired during prefill see a null prefix and
        // skip prefixed events.
        this.eventPrefix = PayConstants.getBillTypeName(this.appInfo.getDestPrefix(), this.appInfo.getBusCode());
        this.payLogTag = PayConstants.getBillTypeCode(this.appInfo.getDestPrefix(), this.appInfo.getBusCode());
    }

    /**
     * hide selects INVISIBLE (4) for the bank name, false makes it VISIBLE (0).
     */
    private void updateCardHint(boolean hide) {
        int visibility = hide ? 4 : 0;
        findViewById(R.id.common_view);
        this.appInfo.canAddRemind();
        if (this.inputEmpty) {
            this.cardInput.setPlaceholder(LocalStrings.getString("hint_bank_card"));
        }
        this.bankNameView.setVisibility(visibility);
        // Outside a pay in progress, any hint update also clears the amount, including the one
        // after a successful lookup while typing. The amount placeholder is removed when no valid
        // bank is known for an 8-digit prefix.
        if (!this.payingNow) {
            if (!TextUtils.isEmpty(this.moneyInput.getValue().toString())) {
                this.moneyInput.setValue("");
            }
            if (!this.cardBinValid || this.cardInput.getPan().length() < 8) {
                this.moneyInput.setPlaceholder("");
            }
        }
    }

    private void exitPayment() {
        if (this.currentState == 2) {
            goToMain();
        } else {
            finish();
        }
    }

    /**
     * Resets the previous lookup outcome before sending. The bin is stored as the request's data
     * so the reply can be matched against what the field holds by then.
     */
    private void queryCardBin(String bin, boolean nowPay) {
        this.cardBinValid = false;
        this.cardBinMessage = "";
        this.cardBinError = "";
        this.payingNow = nowPay;
        sendRequest(new UPID(27, bin), new UPRequest<>("card.queryBin", new UPCardBinReqParam(bin)));
    }

    /**
     * Completes a trailing dot with two zeros, e.g. "12." becomes "12.00". Null, empty and other
     * values are returned unchanged.
     */
    private static String padAmount(String eamount) {
        if (!TextUtils.isEmpty(eamount) && ".".equals(eamount.substring(eamount.length() - 1, eamount.length()))) {
            return eamount + "00";
        }
        return eamount;
    }

    @Override
    protected final void onRequestResult(UPID uid, String reqResult) {
        super.onRequestResult(uid, reqResult);
        UPRespParam resp;
        String cardNumber;
        switch (uid.getID()) {
            case 14:
                dismissDialogs();
                // A prepay reply with a non-empty tn starts the payment; a missing reply or empty
                // tn ends the flow quietly.
                UPPrePayRespParam prepayResp = sendRequestSync(uid, reqResult, UPPrePayRespParam.class);
                if (prepayResp != null) {
                    String tn = prepayResp.getTn();
                    if (!TextUtils.isEmpty(tn)) {
                        startPayQuiet(tn);
                        return;
                    }
                    return;
                }
                return;
            case 15:
                resp = sendRequestSync(uid, reqResult, UPRespParam.class);
                if (resp != null) {
                    // A successful reply for id 15 clears the reminder day data and then sends the
                    // prepay.
                    clearRemindDayData();
                    submitPayRequest();
                    return;
                }
                return;
            case 27:
                cardNumber = this.cardInput.getPan();
                String bin = (String) uid.getData();
                // Drops stale replies: if the user has changed the first digits since the query
                // was sent, the field no longer starts with the queried bin and nothing is
                // updated.
                if (cardNumber.startsWith(bin)) {
                    UPCardBinRespParam cardBinResp = sendRequestSync(uid, reqResult, UPCardBinRespParam.class);
                    if (cardBinResp != null) {
                        cardNumber = this.cardInput.getPan();
                        if (cardNumber.length() >= 8) {
                            // A card without credit support falls through to the
                            // pay_card_bin_check toast and hides the bank name.
                            if (cardBinResp.supCredit()) {
                                cardBinValid = true;
                                bankNameView.setText(cardBinResp.getBank());
                                if (!(cardBinResp.getMinPay() == null || "0".equals(cardBinResp.getMinPay()))) {
                                    minPay = cardBinResp.getMinPay();
                                }
                                if (!payingNow) {
                                    moneyInput.setPlaceholder(String.format(LocalStrings.getString("hint_money_count"), new Object[]{minPay}));
                                }
                                paymentRecord.setBank(cardBinResp.getBank());
                                paymentRecord.setIconUrl(cardBinResp.getIconUrl());
                                paymentRecord.setCardNumber(cardNumber);
                                // The bank's head value from this reply is later padded and sent
                                // as instHead in the order.
                                instHead = cardBinResp.getInstHead();
                                updateCardHint(false);
                                // Only the submit's own query (the whole number) goes on to pay;
                                // a reply to one sent while typing just shows the bank.
                                if (payingNow && 8 != bin.length()) {
                                    if (eventPrefix != null) {
                                        trackEventSimple(eventPrefix + "_pay_apply", (String[]) null, (Object[]) null);
                                    }
                                    showProgressDialog((CharSequence) LocalStrings.getString("tip_processing"));
                                    cardNumber = cardInput.getPan();
                                    paymentRecord.setCardNumber(cardNumber);
                                    paySent = false;
                                    remindPending = false;
                                    if (remindCheckBox != null) {
                                        String str;
                                        BillRecord billRecord = paymentRecord;
                                        if (remindCheckBox.isChecked()) {
                                            str = "1";
                                        } else {
                                            str = "0";
                                        }
                                        billRecord.setIsRemind(str);
                                    }
                                    if (remindDaySelector != null) {
                                        // Stores the selected day as a plain integer string, e.g.
                                        // an extracted "05" becomes "5". parseInt throws if the
                                        // extracted text is not an integer.
                                        paymentRecord.setRemindDay("" + Integer.parseInt(UPUtils.extractNum(remindDaySelector.getSelectedValue())));
                                    }
                                    // logged-in users save the record as history, others store it locally
                                    if (dataEngine.getUserInfo() != null) {
                                        paymentRecord.setHistoryIdByType(UPAppInfo.getStyle(appInfo.getDest()));
                                        paymentRecord.updateBillDate();
                                        paySent = true;
                                        // The JSON text has every occurrence of card_number
                                        // replaced with usr_num, including any inside values.
                                        addHistory(appInfo.getID(), paymentRecord.getCardNumber(), appInfo.getBusCode(), new Gson().toJson(paymentRecord).replace("card_number", "usr_num"));
                                    } else {
                                        // Without a logged-in user the bill is stored locally and
                                        // paySent stays false, so the reminder and prepay steps
                                        // below run right away.
                                        saveBill(appInfo.getID(), paymentRecord, 3);
                                    }
                                    if (!paySent && appInfo.canAddRemind()) {
                                        // May set remindPending, which then holds the prepay below
                                        // until the reminder's reply arrives.
                                        onScanPhoto();
                                    }
                                    if (!paySent && !remindPending) {
                                        submitPayRequest();
                                    }
                                    return;
                                }
                                return;
                            }
                            cardBinMessage = LocalStrings.getString("pay_card_bin_check");
                            cardBinError = "";
                            updateCardHint(true);
                            showToastWithIconMessage(LocalStrings.getString("pay_card_bin_check"));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 39:
                // A successful reply for id 39 runs the reminder step if allowed, then sends the
                // prepay unless a reminder is still pending.
                resp = sendRequestSync(uid, reqResult, UPRespParam.class);
                if (resp != null) {
                    if (appInfo.canAddRemind()) {
                        onScanPhoto();
                    }
                    if (!remindPending) {
                        submitPayRequest();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID uid, String error, String message) {
        super.onNavigateByAction(uid, error, message);
        dismissDialogs();
        switch (uid.getID()) {
            case 14:
                if (this.eventPrefix != null) {
                    trackEventSimple(this.eventPrefix + "_pay_fail", PayConstants.errorKeys, new Object[]{error, message});
                    return;
                }
                return;
            case 15:
                // Any error for id 15 other than the "+9x9+" marker still sends the prepay, so a
                // failed side request does not stop the payment.
                if (!"+9x9+".equals(error)) {
                    submitPayRequest();
                    return;
                }
                return;
            case 27:
                // Lookup errors keep the current toast while paying. The error and message are
                // recorded, and the hint is updated only if the reply still matches the field.
                if (!this.payingNow) {
                    clearToast();
                }
                this.cardBinMessage = message;
                this.cardBinError = error;
                if (this.cardInput.getPan().startsWith((String) uid.getData())) {
                    updateCardHint(false);
                    // updateCardHint(false) has just made the bank name visible, so it is hidden
                    // again here after a failed lookup.
                    this.bankNameView.setVisibility(4);
                    return;
                }
                return;
            case 39:
                // As for id 15, an error other than the marker still goes on to the reminder step
                // and the prepay.
                if (!"+9x9+".equals(error)) {
                    if (this.appInfo.canAddRemind()) {
                        onScanPhoto();
                    }
                    if (!this.remindPending) {
                        submitPayRequest();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void onScanPhoto() {
        // Saves the box state per app id on every call. A reminder is requested only when the box
        // is checked, and that sets remindPending so callers hold back the prepay.
        boolean remindCheckValue = this.remindCheckBox.isChecked();
        UpPreferences.putBoolean(this, "remind_check_box" + this.appInfo.getID(), remindCheckValue);
        if (remindCheckValue) {
            this.remindPending = true;
            addRemindDay(this.remindDaySelector.getSelectedValue(), this.appInfo.getID(), this.appInfo.getName(), this.appInfo.getDestPrefix(), this.paymentRecord.buildParams(3), this.appInfo.getBusCode());
        }
    }

    /**
     * requestParams is a single map reused across submissions, so keys written earlier stay unless
     * they are overwritten here; pri_acct_no is added only when panNumber is non-empty.
     */
    private void submitPayRequest() {
        String idcard = this.cardInput.getPan();
        this.requestParams.put("buss_code", this.appInfo.getBusCode());
        this.requestParams.put("pri_acct_no_in", idcard);
        this.requestParams.put("pri_acct_no_in2", idcard);
        if (!TextUtils.isEmpty(this.panNumber)) {
            this.requestParams.put("pri_acct_no", this.panNumber);
        }
        this.requestParams.put("amount", padAmount(this.moneyInput.getInputText().toString()));
        // The order parameters start from the bill record, then get a fixed qn, the business code,
        // the padded amount and the padded instHead, and are nested under uporder.
        HashMap<String, Object> orderParams = buildQueryParams(this.paymentRecord);
        orderParams.put("qn", "00000000");
        orderParams.put("buss_code", this.appInfo.getBusCode());
        orderParams.put("amount", padAmount(this.moneyInput.getInputText().toString()));
        orderParams.put("instHead", padAmount(this.instHead));
        this.requestParams.put("uporder", orderParams);
        sendPrepay(this.requestParams);
    }

    @Override
    protected final void finishUnlessHold() {
        exitPayment();
    }

    @Override
    protected final String getPageName() {
        return PayConstants.getBillViewName(this.appInfo.getDestPrefix(), this.appInfo.getBusCode());
    }

    @Override
    protected final void onPayCancel() {
        dismissDialogs();
        if (this.eventPrefix != null) {
            trackEventSimple(this.eventPrefix + "_pay_fail", PayConstants.errorKeys, new Object[]{"30002", ErrorMessages.getErrorMessage("30002")});
        }
    }

    @Override
    protected final void onPayError(String error) {
        dismissDialogs();
        if (this.eventPrefix != null) {
            trackEventSimple(this.eventPrefix + "_pay_fail", PayConstants.errorKeys, new Object[]{error, ErrorMessages.getErrorMessage(error)});
        }
    }

    @Override
    protected final void onPaySuccess() {
        // The success event sends the padded amount, and onCancel then runs after both events are
        // tracked.
        trackEventSimple("creditcardrepayPaySuccess", PayConstants.amountKeys, new String[]{padAmount(this.moneyInput.getInputText().toString())});
        if (this.eventPrefix != null) {
            trackEventSimple(this.eventPrefix + "_pay_succeed", (String[]) null, (Object[]) null);
        }
        onCancel();
    }

    @Override
    public void onBackPressed() {
        // Back follows the same exit path as finishUnlessHold: entrance state 2 goes to the main
        // screen, any other state just finishes.
        exitPayment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 105 returning RESULT_OK (-1) is passed up: this screen sets RESULT_OK and
        // closes. Other results are left to the base class.
        if (requestCode == 105 && -1 == resultCode) {
            setResult(-1);
            finish();
        }
    }
}
