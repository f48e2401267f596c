/*
 * Collects a bank card number and an amount, checks the card with the server, then places a prepay
 * order and passes the returned order code to startPayment. onCreate reads the launch intent to
 * choose the entry path (reminder entry when the flag is 3, or a preset card), fills the inputs,
 * loads saved cards for the history dialog and sets up the optional reminder controls.
 * requestCardCheck sends a type-42 request; its success branch in onRequestSuccess builds
 * orderJson and sends a type-11 prepay request. The type-11 response saves the bill, may send a
 * reminder request, and starts payment. Failure paths dismiss the progress dialog and record a
 * pay-fail event named with eventKey.
 */
package com.unionpay.client3.publicpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityPayBase;
import com.unionpay.data.BillItem;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.ChoiceDialog;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.InputWatcher;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemPan;
import com.unionpay.ui.UPUnderLineTextView;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityCardPayment extends UPActivityPayBase {

	/**
	 * Set in onCreate when the intent carries a preset card string; later picks result action 2
	 * instead of 1 after a successful payment.
	 */
	private boolean hasPresetCard = false;
    /**
     * True only when payment_from_flag is 3, in which case the card field is prefilled from
     * remindDayText if no preset card applies.
     */
    private boolean fromRemind = false;
    private String remindDayText;
    private int paymentFromFlag;

    /**
     * Filled only when a preset card arrives with a card_code other than "02"; when non-empty it
     * is added to the order JSON.
     */
    private String presetCardNumber = "";

    /**
     * Receives the bank name and the space-free card number after a successful card check; it is
     * saved as a bill and serialized for the reminder request.
     */
    private BillItem cardInfo;
    /**
     * Built in the type-42 branch; the type-11 branch reads its amount back, so a prepay response
     * is only handled correctly after a card check has built this object.
     */
    private JSONObject orderJson;

    UPEditText amountInput;
    UPItemPan cardNumberInput;
    private UPUnderLineTextView bankListLink;
    UPItemDownSelector remindDaySelector;
    private UPCheckBox remindCheckBox;

    UPButton payButton;

    /**
     * Stays null until getAppId finds saved bills; historySelectedIndex is the preselected row
     * passed to ChoiceDialog.
     */
    CardItem[] historyCards;
    ChoiceDialog historyDialog;
    int historySelectedIndex;

    /**
     * Both keys are computed at the end of onCreate; eventKey is the suffix of every pay-fail and
     * pay-succeed event name.
     */
    String pageKey;
    String eventKey;

    // 发送卡号校验请求
    static void requestCardCheck(UPActivityCardPayment payment, String cardNumber) {
        // The response returns to onRequestSuccess under type 42, which continues to the prepay
        // order.
        payment.requestData(42, UPMessageFactory.checkCardRequest(cardNumber));
    }

    // 校验卡号和金额输入
    static boolean checkInput(UPActivityCardPayment payment) {
        // The card is checked first, so at most one toast shows; an amount such as "0.00" parses
        // to 0.0 and triggers the check_money toast.
        boolean valid = false;
        if (!payment.cardNumberInput.isValid()) {
            payment.showToastMessage(StringResources.getString("check_card_num_error"));
        } else if (Float.parseFloat(payment.amountInput.getText().toString()) == 0.0F) {
            payment.showToastMessage(StringResources.getString("check_money"));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Rebuilds historyCards from the bills stored for the current app id; when none are stored it
     * returns early and leaves any earlier array in place.
     */
    private void getAppId() {
        final String appId = appInfo.getID();
        // 获取记录“历史卡”
        BillItem[] items = getBills2(appId);
        if (null == items || 0 == items.length) {
            return;
        }
        historyCards = new CardItem[items.length];
        for (int i = 0; i < items.length; i++) {
            BillItem item = items[i];
            CardItem parsedItem = new CardItem();
            String itemCardNo = item.getCardNumber();
            parsedItem.id = itemCardNo;
            parsedItem.value = itemCardNo;
            parsedItem.bankName = item.getBankName();
            // The label is followed by the last four characters of the card number, so each stored
            // number needs at least four characters.
            parsedItem.displayText = StringResources.getString("crad_end")
                    + itemCardNo.substring(itemCardNo.length() - 4);
            historyCards[i] = parsedItem;
        }
    }

    /**
     * Each listener is created during construction with a reference to this activity;
     * cardInputWatcher is attached to both the card and the amount inputs.
     */
    final private InputListener cardInputWatcher = new CardInputWatcher(this);

    final private View.OnClickListener historyClickListener = new HistoryCardClickListener(this);

    final private View.OnClickListener payClickListener = new PayClickListener(this);

    final private InputWatcher amountChangeListener = new AmountChangeWatcher(this);

    final private TextView.OnEditorActionListener cardEditorActionListener = new CardEditorActionListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);

        // 初始化帐单
        cardInfo = new BillItem();

        // 初始化标题
        setLeftText(StringResources.getString("btn_back"));
        setRightText(StringResources.getString("btn_bill_history"));
        String stringExtra = "";
        Intent intent = getIntent();
        // Defaults to 1; only flag 3 is handled, and any other value leaves appInfo unchanged.
        paymentFromFlag = intent.getIntExtra("payment_from_flag", 1);
        entranceType = intent.getIntExtra("entrance", 0);
        switch (paymentFromFlag) {
            case 3:
                this.fromRemind = true;
                remindDayText = ((BillItem) intent.getSerializableExtra("remind_day"))
                        .getRemindDayText();
                stringExtra = intent.getStringExtra("app_id");
                appInfo = dataManager.getAppInfo(stringExtra);
                break;
            default:
                break;
        }
        intent = getIntent();
        stringExtra = intent.getStringExtra("");
        // A preset card replaces appInfo with the current app, overriding the app chosen by a
        // reminder entry if both are present.
        if (!TextUtils.isEmpty(stringExtra)) {
            // 有预设卡号
            hasPresetCard = true;
            // 当前触发事件的应用
            appInfo = dataManager.getCurrentAppInfo();
        }
        // appInfo must be non-null here; the title reflects whichever app the intent branches
        // chose.
        setTitleText(appInfo.getName());

        /* 初始化卡号输入 */
        cardNumberInput = (UPItemPan) findViewById(R.id.pay_number);
        cardNumberInput.setHint(StringResources.getString("hint_bank_card"));
        cardNumberInput.addInputListener(cardInputWatcher);
        // 5 is the value of EditorInfo.IME_ACTION_NEXT, while the amount field below uses DONE.
        cardNumberInput.setImeAction(5);
        cardNumberInput.addEditorActionListener(cardEditorActionListener);

        bankListLink = (UPUnderLineTextView) findViewById(R.id.banklist_link);
        bankListLink.setText(StringResources.getString("bank_list"));
        bankListLink.setOnClickListener(new BankListClickListener(this));

        /* 初始化金额输入 */
        amountInput = (UPEditText) findViewById(R.id.pay_amount);
        amountInput.setHint(StringResources.getString("hint_money_count"));
        amountInput.addInputListener(cardInputWatcher);
        amountInput.setImeAction(EditorInfo.IME_ACTION_DONE);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.item_padding_left_payment7);
        int padding = getResources().getDimensionPixelSize(R.dimen.edit_padding);
        amountInput
                .setEditPadding(paddingLeft, padding, padding, padding);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Caps the amount at 10 characters including the decimal point, so "1234567.89" is the
        // longest value with two decimals.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(10)
        };
        amountInput.setFilters(filters);
        amountInput.addWatcher(amountChangeListener);

        // 设置初始值
        if (hasPresetCard) {
            // Code "02" shows the formatted card in the field with the cursor at its end; any
            // other code keeps the number only in presetCardNumber, to be sent with the order.
            if ("02".equals(intent.getStringExtra("card_code"))) {
                String cardNumber = UPUtils.cardFormat(stringExtra);
                cardNumberInput.applyValue(cardNumber);
                cardNumberInput.setSelection(cardNumber.length());
            } else {
                presetCardNumber = stringExtra;
            }
        } else if (fromRemind) {
            String cardNumber = UPUtils.cardFormat(remindDayText);
            cardNumberInput.applyValue(cardNumber);
            cardNumberInput.setSelection(cardNumber.length());
        }
        /* 获取历史卡 */
        getAppId();

        /* 设置可以预约之后设置预约参数 */
        if (appInfo.canAddRemind()) {
            /* 显示预约信息 */
            // 日期选择下拉框
            remindDaySelector = (UPItemDownSelector) findViewById(R.id.remind_day);

            remindDaySelector.setExtraText(StringResources.getString("title_select_day"));
            remindDaySelector.setOptions(dayOptions);
            remindDaySelector.applyValue(UPUtils.getRemindDay());
            remindDaySelector.setSelectionListener(new RemindDaySelectionListener(this));

            // 选中/不选中状态checkbox
            remindCheckBox = (UPCheckBox) findViewById(R.id.remind_check);
            // The checked state is stored per app id and defaults to true; the day selector's
            // enabled state follows it.
            boolean isChecked = PrefUtils.getBoolean(UPActivityCardPayment.this, "remind_check_box"
                    + appInfo.getID(), true);
            remindCheckBox.setChecked(isChecked);
            remindDaySelector.setEnabled(isChecked);
            remindCheckBox.setCheckListener(new RemindCheckListener(this));
        } else {
            findViewById(R.id.item_remind).setVisibility(View.GONE);
        }

        /* 支付按钮 */
        payButton = (UPButton) findViewById(R.id.pay_execution);
        // Starts disabled; nothing in onCreate enables it.
        payButton.setEnabled(false);
        payButton.setOnClickListener(payClickListener);

        pageKey = ActivityEvents.pageKey(appInfo.getDestPrefix(), appInfo.getBussCode());
        eventKey = ActivityEvents.eventKey(appInfo.getDestPrefix(), appInfo.getBussCode());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 57 is passed up to the caller, and this screen
        // closes.
        if (57 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared by the back key and goBack; entranceType 3 navigates to target 1 instead of finishing
     * with an exit transition.
     */
    private void handleBack() {
        if (3 == entranceType) {
            navigateTo(1);
        } else {
            finish();
            applyExitTransition();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private static String fixAmountSuffix(String text) {
        // Completes a trailing dot with two zeros, so "12." becomes "12.00"; "12" and empty text
        // are returned unchanged.
        return (!TextUtils.isEmpty(text) && ".".equals(text.substring(
                        text.length() - 1, text.length())))
            ? text + "00" : text;
    }

    /**
     * 处理服务器响应信息
     */
    @Override
    protected final void onRequestSuccess(NetRequest request, String response) {
        super.onRequestSuccess(request, response);
        try {
            // Type 11 is the prepay response, 33 the reminder days, and 42 the card check; other
            // types are ignored.
            switch (request.getType()) {
            case 11: {
                    JSONObject jsonObject = parseResponse(request, response);
                    if (jsonObject != null) {
                        String strOrderCode = jsonObject.getString("");
                        // 保存帐单
                        if (!TextUtils.isEmpty(strOrderCode)) {
                            // A successful save resets the history dialog's preselected row to the
                            // first entry.
                            if (UPActivityCardPayment.this.saveBillStyle(appInfo.getID(),
                                    cardInfo, 3)) {
                                historySelectedIndex = 0;
                            }
                            if (appInfo.canAddRemind()) {
                                // 保存checkbox选中状态
                                boolean isChecked = remindCheckBox.isChecked();
                                PrefUtils.saveBoolean(this, "remind_check_box" + appInfo.getID(), isChecked);
                                if (isChecked) {
                                    // 预约提醒
                                    sendRemindRequest(remindDaySelector.getText(),
                                            appInfo.getID(),
                                            appInfo.getName(), appInfo.getDestPrefix(),
                                            cardInfo.toJson(3),
                                            appInfo.getBussCode());
                                }
                            }
                            // 开始支付
                            startPayment(strOrderCode, orderJson.getString("amount"));
                        } else {
                            // An empty order code is treated like malformed JSON, so the catch
                            // block dismisses the dialog and calls requestWithKey with "10003".
                            throw new JSONException("");
                        }
                    }
                }
                break;
            case 33:
                saveRemindDays(response);
                break;
            case 42: {
                    JSONObject json = new JSONObject(response);
                    String responseCode = json.getString("resp");
                    // "00" in any letter case means success; params holds a JSON string that must
                    // be parsed a second time.
                    if ("00".equalsIgnoreCase(responseCode)) {
                        JSONObject jsonObject = new JSONObject(json.getString("params"));
                        // Only "1" continues to the order; any other value shows a toast and stops
                        // the flow.
                        if ("1".equals(jsonObject.getString("support_credit"))) {
                            
                            // Spaces are stripped so the stored and sent number does not include
                            // the spacing shown in the field.
                            String number = this.cardNumberInput.getText().toString().replace(" ", "");
    
                            cardInfo.setBankName(jsonObject.optString("bank"));
                            cardInfo.setCardNumber(number);

                            orderJson = new JSONObject();
                            orderJson.put("buss_code", appInfo.getBussCode());
                            orderJson.put("", number);
                            orderJson.put("", number);
                            if (!TextUtils.isEmpty(presetCardNumber)) {
                                orderJson.put("", presetCardNumber);
                            }
                            // Both the order and the nested uporder get the amount through
                            // fixAmountSuffix, so they carry the same text.
                            orderJson.put("amount", fixAmountSuffix(amountInput.getText().toString()));

                            JSONObject uporder = buildBillJson(cardInfo);
                            uporder.put("", "00000000");
                            uporder.put("buss_code", appInfo.getBussCode());
                            uporder.put("amount", fixAmountSuffix(amountInput.getText().toString()));
                            orderJson.putOpt("uporder", uporder);
                            String msg2 = UPMessageFactory.prepayRequest(orderJson.toString());
                            requestData(11, msg2);
                            
                        } else {
                            showToastMessage(StringResources.getString("pay_card_bin_check"));
                            dismissDialog();
                        }
                    } else {
                        handleResponseCode(request, responseCode, json.getString("msg"));
                        dismissDialog();
                    }
                }
    
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            // Any JSON problem in any branch ends the flow the same way: the dialog is closed and
            // requestWithKey is called with "10003".
            dismissDialog();
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String code, String message) {
        super.handleResponseCode(request, code, message);
        dismissDialog();
        switch (request.getType()) {
        case 11: {
                trackEvent("_pay_fail_" + eventKey, ActivityEvents.payFailKeys,
                        new Object[] {
                            code, message
                        });
            }
            break;
        case 42:
            trackEvent("_pay_fail_" + eventKey, ActivityEvents.payFailKeys,
                    new Object[] {
                        code, message
                    });
            break;
        default:
            break;
        }
    }

    /**
     * 支付失败的处理
     * 
     * @param errCode
     *            错误标识码
     */
    @Override
    protected final void onPayFailed(String errCode) {
        // Records the error code in plain form and in encrypted form.
        dismissDialog();
        trackEvent("_pay_fail_" + eventKey, ActivityEvents.payFailKeys,
                new Object[] {
                        errCode, EncryptUtil.encrypt(errCode)
                });
    }

    @Override
    protected final void goBack() {
        handleBack();
    }

    @Override
    protected final int getTransitionType() {
        // Entrance type 2 uses transition 0; every other entrance uses 1.
        return 2 == entranceType ? 0 : 1;
    }

    @Override
    protected final String getPageName() {
        return ActivityEvents.pageName(appInfo.getDestPrefix(),
                appInfo.getBussCode());
    }

    @Override
    protected final void onRefresh() {
        super.onRefresh();

        /* 获取历史卡 */
        getAppId();

        // With no saved cards a toast replaces the dialog; otherwise any open dialog is dismissed
        // first so only one is shown.
        if (null == historyCards || 0 == historyCards.length) {
            showToastMessage(StringResources.getString("no_history_card"));
            return;
        }

        if (null != historyDialog) {
            historyDialog.dismiss();
        }
        if (null != historyCards) {
            historyDialog = new ChoiceDialog(this,
                    StringResources.getString("title_show_history"), historyCards,
                    historySelectedIndex, historyClickListener);
            historyDialog.show();
        }
    }

    @Override
    protected final void initTitleBar() {
        // Closes the dialog and records a pay-fail event with a fixed code.
        dismissDialog();
        // 统计支付失败
        trackEvent("_pay_fail_" + eventKey, ActivityEvents.payFailKeys,
                new Object[] {
                        "30003", EncryptUtil.encrypt("")
                });
    }

    /**
     * 支付成功的处理
     */
    @Override
    protected final void initLoadingViews() {
        try {
            // 统计支付成功
            trackPageStart("_pay_succeed_" + eventKey);
            // A lottery-qualified payment opens the draw URL and finishes; otherwise a false share
            // preference opens the share screen, and a true one goes straight to
            // handleResultAction.
            if (lotteryQualified) {
                // 抽奖页面
                dataManager.setLotteryShown(true);
                String url = dataManager.getConfig("lucky_draw_url", true);
                encodeUrl(url, "");
                finish();
            } else {
                if (!PrefUtils.getBoolean(this, "share_check_box", false)) {
                    openShareActivity(appInfo.getName(), hasPresetCard
                            ? 2 : 1,
                            isPayPluginInstalled());
                } else if (hasPresetCard) {
                    handleResultAction(2);
                } else {
                    handleResultAction(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
