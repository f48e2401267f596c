/*
 * Runs a card transfer form with name, amount and card number fields, plus a mobile field that
 * fills the card number by lookup when the intent carries a nonzero transType. Typing a card
 * number sends card.queryBin for its first eight digits. Pressing submit queries the full number
 * again with submitPending set, and a supported card then triggers transfer.inqueryFee. The fee
 * reply either goes straight on or waits for a confirm dialog; going on saves the card with
 * bill.addHistory and sends transfer.prepay, whose tn is passed to startPayQuiet. Replies are
 * matched by UPID id, and bin and mobile replies are dropped unless their data still equals
 * cardBin or mobileNumber.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.pelledex.util.nfccardmanager.CardManager;
import com.unionpay.R;
import com.unionpay.base.UPActivityPayPlugin;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.data.BillRecord;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPAddHistoryReqParam;
import com.unionpay.network.model.req.UPCardBinReqParam;
import com.unionpay.network.model.req.UPCardNumByBMobile;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPTransferFeeReqParam;
import com.unionpay.network.model.req.UPTransferPayReqParam;
import com.unionpay.network.model.resp.UPCardBinRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPTransCardNumRespParam;
import com.unionpay.network.model.resp.UPTransferFeeRespParam;
import com.unionpay.network.model.resp.UPTransferPayRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

public class UPActivityTransfer extends UPActivityPayPlugin {
	
	UPItemPan panInput;
	UPItemTextInput amountInput;
	UPItemTextInput userInput;
	UPItemTextInput nameInput;
	UPButton submitButton;
	UPTextView bankNameView;

	private String bankIconUrl;
	private String bankName;
	private UPAppInfo appInfo;
	/**
	 * True from queryCardBin until a matching bin result or failure arrives; while true, an
	 * unchanged bin does not reshow bankNameView.
	 */
	boolean binQueryPending;
	/**
	 * Holds the bin or full card number of the latest card.queryBin request, and replies carrying
	 * any other value are ignored.
	 */
	String cardBin = "";
	/**
	 * Set by the submit button so that a bin reply goes on to the fee query; cleared when the
	 * typed bin changes.
	 */
	boolean submitPending;
	/**
	 * Empty while the card is usable; otherwise holds the unsupported-card text or the message
	 * from a failed bin query.
	 */
	private String errorMessage;
	/**
	 * Read from the entrance extra, default 1. The value 4 changes the tracking names, forces the
	 * card-read flag to 1 and the sign state to 2, and skips the IC card dialog.
	 */
	protected int entrance;
	/**
	 * Set to 00 after a successful bin result or to the action of a failed one; empty while a
	 * query is outstanding.
	 */
	private String resultCode;
	
	/**
	 * Holds the card number returned for the typed mobile number, used in place of the shown
	 * number whenever that contains an asterisk.
	 */
	String transCardNum = "";
    /**
     * Holds the last mobile number looked up, so the same 11 digits do not send a second request.
     */
    String mobileNumber = "";
    
    /**
     * 根据文本变化响应
     */
    private EditTextWatcher textWatcher = new EditTextWatcher() {

        @Override
        public void onTextEdited(UPEditText v, Editable s) {
            // Only the field whose id matches v gets its specific handling; afterwards the submit
            // button state is recomputed.
            if (userInput != null && userInput.getEditText().getId() == v.getId()) {
                String mobile = s.toString();
                int length = mobile.length();
                // 根据11位手机号回显卡号
                if (length == 11 && !mobileNumber.equals(mobile)) {
                    mobileNumber = mobile;
                    transCardNum = "";
                    // 清空卡号
                    panInput.setValue("");
                    UPCardNumByBMobile param = new UPCardNumByBMobile(mobile);
                    UPRequest request = new UPRequest("card.getByMobile", param);
                    UPID id = new UPID(110, mobileNumber);
                    sendRequest(id, request);
                }
            } else if (amountInput.getEditText().getId() == v.getId()) {
                String value = s.toString();
                // Keeps amounts to two decimals. A lone point is cleared, and 12.345 splits into
                // 12 and 345 and is reset to 12.34 with the cursor at the end. Input such as 12.
                // splits into one part and returns before the button update.
                if (value.length() == 1 && value.contains(".")) {
                    amountInput.setValue("");
                } else if (value.length() <= 10 && value.contains(".")) {
                    String[] frac = value.split("\\.");
                    if (frac.length != 2) {
                        return;
                    }
                    if (frac[1].length() > 2) {
                        String amount = frac[0] + "." + frac[1].substring(0, 2);
                        amountInput.setValue(amount);
                        amountInput.getEditText().setCursorPosition(amount.length());
                    }
                }
            } else if (panInput.getEditText().getId() == v.getId()) {
                String pan = panInput.getPan();
                // A shown number containing * is replaced by transCardNum, the number kept from
                // the mobile lookup.
                pan = pan.contains("*") ? transCardNum : pan;
                // A bin is queried only when the first eight digits differ from cardBin, so after
                // an eight-digit query, further digits of the same card send nothing. A changed
                // bin also drops any pending submit.
                if (pan.length() >= 8) {
                    String qcb = pan.substring(0, 8);
                    if (!qcb.equals(cardBin)) {
                        submitPending = false;
                        queryCardBin(qcb);
                    } else if (!binQueryPending) {
                        bankNameView.setVisibility(View.VISIBLE);
                    }
                } else if (pan.length() < 8) {
                    bankNameView.setVisibility(View.GONE);
                }
            }
            // By precedence the mobile check applies only when userInput exists. Enabling needs an
            // 11-character mobile entry when that field is shown, plus non-empty name, amount and
            // card fields.
            boolean enable = (userInput == null || !userInput.getEditText().isEmpty()
            		&& userInput.getInputText() != null
            		&& userInput.getInputText().length() == 11) &&
                    !nameInput.getEditText().isEmpty() && !amountInput.getEditText().isEmpty()
                    && !panInput.getEditText().isEmpty();
            submitButton.setEnabled(enable);
        }

        @Override
        public void onTextChanging(UPEditText v, CharSequence s, int start,
                int before, int count) {
        }

        @Override
        public void onTextChangedAt(UPEditText v, CharSequence s, int start,
                int before, int count) {
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_transfer:
                
                if (entrance == 4) {
                    trackEventName("Paipaicard_transferMoney_submit");
                } else {
                    trackEventName("transferMoneyConfirm");
                }
                if (!panInput.isValid()) {
                    showToastWithIconMessage(LocalStrings.getString("check_card_num_invalid"));
                    return;
                }
                showProgressDialog(LocalStrings.getString("tip_processing"));
                // The button stays unclickable until a failure, a dialog cancel or a payment
                // outcome restores it. The full number is queried with submitPending set so that
                // the bin reply continues to the fee query.
                submitButton.setClickable(false);
                submitPending = true;
                if (panInput.getPan().contains("*")) {
                    queryCardBin(transCardNum);
                } else {
                    queryCardBin(panInput.getPan());
                }
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setSecureFlag();
		setContentView(R.layout.activity_transfer);
		
		// initExtra must run first for appInfo and the title, and findViews must run before
		// initData, which uses the fields it assigns.
		initExtra();
		findViews();
		initData();
	}
	
	private void initExtra() {
		Intent extra = getIntent();
		entrance= extra.getIntExtra("entrance", 1);
		
		// The current_app extra must be present, since its name sets the title at once.
		appInfo = (UPAppInfo) extra.getSerializableExtra("current_app");
		
		setTitleText(appInfo.getName());
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
	}
	
	private void findViews() {
		nameInput = (UPItemTextInput) findViewById(R.id.et_name);
		nameInput.setDisplayText(LocalStrings.getString("label_transfer_name"));
		nameInput.setStyle(ItemStyle.SQUARE);
		nameInput.setPlaceholder(LocalStrings.getString("hint_transfer_name"));
		nameInput.addTextListener(textWatcher);
		
		amountInput = (UPItemTextInput) findViewById(R.id.et_amount);
		amountInput.setDisplayText(LocalStrings.getString("label_transfer_amount"));
		amountInput.setStyle(ItemStyle.SQUARE);
		// Decimal numeric input capped at 10 characters, the same limit the amount watcher checks.
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountInput.setMaxLength(10);
		amountInput.setPlaceholder(LocalStrings.getString("hint_transfer_amount"));
		amountInput.addTextListener(textWatcher);
		
		panInput = (UPItemPan) findViewById(R.id.et_pan);
		panInput.setDisplayText(LocalStrings.getString("label_pan"));
		panInput.setStyle(ItemStyle.SQUARE);
		panInput.setPlaceholder(LocalStrings.getString("hint_transfer_pan"));
		panInput.addTextListener(textWatcher);
		
		submitButton = (UPButton) findViewById(R.id.btn_transfer);
		// Starts disabled; the text watcher enables it once the required fields are filled.
		submitButton.setEnabled(false);
        submitButton.setOnClickListener(clickListener);
        
        bankNameView = (UPTextView) findViewById(R.id.tv_bank);
        bankNameView.setVisibility(View.GONE);
		
	}

    private void initData() {
        int transType = getIntent().getIntExtra("transType", 0);
        // A nonzero transType adds the mobile field and locks the card field, which the mobile
        // lookup then fills.
        boolean isTransType = (transType != 0);
        if (isTransType) {
            userInput = (UPItemTextInput) findViewById(R.id.et_user);
            userInput.setDisplayText(LocalStrings.getString("text_mobile"));
            userInput.setStyle(ItemStyle.SQUARE);
            userInput.setPlaceholder(LocalStrings.getString("label_transfer_user"));
            userInput.addTextListener(textWatcher);
            userInput.setVisibility(View.VISIBLE);
            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            userInput.setMaxLength(11);
            panInput.getEditText().disableEditing();
            panInput.setBackgroundResource(R.drawable.bg_input_square_disable);
            panInput.getEditText().disableEditing();
        }
        // Both links open a web page at a URL that dataEngine resolves by key.
        findViewById(R.id.tv_support_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = dataEngine.getUrl("transfer_support_bank_url", true);
                String title = LocalStrings.getString("bank_list");
                openWebPageAuto(url);
            }
        });
        findViewById(R.id.tv_limit).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String url = dataEngine.getUrl("transfer_support_amount_url", true);
                String title = LocalStrings.getString("label_transfer_limit");
                openWebPageAuto(url);
            }
        });
        Intent intent = getIntent();
        // A history_info record pre-fills the form. readOnly locks the name only when there is a
        // name, and the card is locked when readOnly is set or a number exists. The number needs
        // at least eight characters, since its first eight are taken unconditionally.
        BillRecord historyItem = (BillRecord) intent.getSerializableExtra("history_info");
        if (historyItem != null) {
            boolean readOnly = intent.getBooleanExtra("readOnly", false);
            String pan = historyItem.getCardNumber();
            if (readOnly && !TextUtils.isEmpty(historyItem.getName())) {
                nameInput.getEditText().disableEditing();
                nameInput.setBackgroundResource(R.drawable.bg_input_square_disable);
            }
            if (readOnly || !TextUtils.isEmpty(pan)) {
            	panInput.getEditText().disableEditing();
            	panInput.setBackgroundResource(R.drawable.bg_input_square_disable);
            	panInput.getEditText().disableEditing();
                panInput.getEditText().disableEditing();
            }
            nameInput.setValue(historyItem.getName());
            // The field formats input itself, so the raw number is passed in and not formatted twice.
            String shownNum = pan;

            panInput.setValue(shownNum);
            panInput.getEditText().setCursorPosition(panInput.getInputText().length());
            String qcb = pan.substring(0, 8);
            // A record lacking its bank or icon URL asks the server. Otherwise the stored bank is
            // shown and the state is set as if a bin query had succeeded, with cardBin set so
            // retyping the same bin sends nothing.
            if (TextUtils.isEmpty(historyItem.getBank()) || TextUtils.isEmpty(historyItem.getIconUrl())) {
                queryCardBin(qcb);
            } else {
                cardBin = pan.substring(0, 8);
                bankName = historyItem.getBank();
                bankIconUrl = historyItem.getIconUrl();
                bankNameView.setText(bankName);
                bankNameView.setVisibility(View.VISIBLE);
                resultCode = "00";
                errorMessage = "";
            }
        }
    }

    private void requestTransfer(UPTransferFeeReqParam reqParam, final boolean isUseIcCard) {
        // The confirm-again navigation event is charge or free, depending on
        // UPUtils.isValidateAmount for the amount.
        String event = UPUtils.isValidateAmount(reqParam.getAmount()) ? "charge"
                : "free";
        navigateToModule("transferMoneyConfirmAgain", event);
        int transType = getIntent().getIntExtra("transType", 0);
        boolean isTransType = (transType != 0);
        String isReadCard = null;
        // The card-read flag is 1 for entrance 4 or after the IC card fee dialog, otherwise null.
        isReadCard = entrance == 4 ? "1" : (isUseIcCard ? "1" : null);
        UPTransferPayReqParam param = null;
        // With the mobile field, type 2 carries its number with spaces removed; otherwise type 1
        // sends no mobile.
        if (isTransType) {
            param = new UPTransferPayReqParam(reqParam.getName(), reqParam.getPan(), reqParam.getAmount(),
                    "2", userInput.getInputText().replace(" ", ""), isReadCard);
        } else {
            param = new UPTransferPayReqParam(reqParam.getName(), reqParam.getPan(), reqParam.getAmount(),
                    "1", null, isReadCard);
        }
        // The reply comes back as id 91, and its tn starts the payment.
        sendRequestById(91, new UPRequest("transfer.prepay", param));
    }
    
    /**
     * Records the queried value before sending, so a reply with other data counts as stale. It
     * clears the previous result so a submit cannot reuse it, and the UPID carries queryBin for
     * that comparison.
     */
    private void queryCardBin(String queryBin) {
        cardBin = queryBin;
        resultCode = "";
        errorMessage = "";
        binQueryPending = true;
        sendRequest(new UPID(27, queryBin), new UPRequest("card.queryBin", new UPCardBinReqParam(queryBin)));
    }
    
    /**
     * Saves the current card, bank, icon, name and date as JSON history through bill.addHistory,
     * keyed by card number with the app id; it runs just before each prepay.
     */
    private void onScanPhoto() {
        BillRecord histroyItem = new BillRecord();
        // The number from the mobile lookup is saved when the card field is valid and a lookup
        // result exists; otherwise the typed number is saved.
        String pan = panInput.isValid() && !TextUtils.isEmpty(transCardNum) ? transCardNum : panInput.getPan();
        histroyItem.setCardNumber(pan);
        histroyItem.setBank(bankName);
        histroyItem.setIconUrl(bankIconUrl);
        histroyItem.setName((String) nameInput.getValue());
        histroyItem.updateBillDate();
        String userId = appInfo.getID();
        String id = histroyItem.getCardNumber();
        String itemJson = GsonHolder.getGson().toJson(histroyItem);
        UPAddHistoryReqParam param = new UPAddHistoryReqParam(id, null, itemJson, userId);
        UPRequest request = new UPRequest("bill.addHistory", param);
        sendRequestById(39, request);
    }

	@Override
	public final void onConfirmed(UPID id) {
		super.onConfirmed(id);
		// Ids 34 and 35 are the fee dialogs raised by the fee reply. 35 is the IC card one and
		// passes true for the card-read flag. 43 is the success dialog, whose confirm closes the
		// screen.
		switch(id.getID()) {
		case 34:
			showProgressDialog(LocalStrings.getString("tip_processing"));
			onScanPhoto();
            requestTransfer((UPTransferFeeReqParam) id.getData(), false);
			break;
		case 35:
			showProgressDialog(LocalStrings.getString("tip_processing"));
			onScanPhoto();
			requestTransfer((UPTransferFeeReqParam) id.getData(), true);
			break;
		case 43:
			finish();
			break;
		}
	}
	
	@Override
	public final void onCancelled(UPID id) {
		super.onCancelled(id);
		switch(id.getID()) {
		// Both fee dialogs restore the button here.
		case 34:
		case 35:
			submitButton.setClickable(true);
			break;
		}
	}
	
	@Override
    protected final void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);
        UPTransferFeeRespParam feeResp;
        UPTransferPayRespParam payResp;
        UPDialogParams param = null;
        switch (id.getID()) {
        case 27:
            // Only the reply for the latest queried value is used; earlier ones are dropped while
            // binQueryPending stays set.
            if (cardBin.equals(id.getData())) {
                binQueryPending = false;
                UPCardBinRespParam queryBinResp = sendRequestSync(id, result, UPCardBinRespParam.class);
                if (queryBinResp != null) {
                    resultCode = "00";
                    bankName = queryBinResp.getBank();
                    bankIconUrl = queryBinResp.getIconUrl();
                    bankNameView.setText(bankName);
                    // The bank name shows only if the card field still holds at least eight
                    // characters.
                    boolean isvisible = panInput.getPan().length() >= 8 ? true : false;
                    bankNameView.setVisibility(isvisible ? View.VISIBLE : View.GONE);
                    if (queryBinResp.supTransfer()) {
                        errorMessage = "";
                    } else {
                        errorMessage = LocalStrings.getString("toast_transfer_card_not_support");
                    }
                    if (submitPending) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            // Sign state is 2 for entrance 4; otherwise it is 1 when NFC is
                            // available and 0 when it is not.
                            String signState = entrance == 4 ? "2" : (CardManager
                                    .isNfcAvailable(this) ? "1" : "0");
                            String amount = (String) amountInput.getValue();
                            // A trailing point is padded, so 12. becomes 12.00.
                            if (!TextUtils.isEmpty(amount) && amount.endsWith(".")) {
                                amount = amount + "00";
                            }
                            UPTransferFeeReqParam param1 = new UPTransferFeeReqParam(
                                    (String) nameInput.getValue(),
                                    panInput.getPan().contains("*") ? transCardNum : panInput.getPan(),
                                    amount, signState);
                            sendRequest(new UPID(92, param1), new UPRequest("transfer.inqueryFee", param1));
                        } else {
                            // An unsupported card ends the submit: the button comes back and the
                            // reason is shown.
                            submitButton.setClickable(true);
                            showToastWithIconMessage(errorMessage);
                            dismissDialogs();
                        }
                    }
                }
            }
            break;
        case 92:
            feeResp = sendRequestSync(id, result, UPTransferFeeRespParam.class);

            if (feeResp != null) {
                UPTransferFeeReqParam reqParam = (UPTransferFeeReqParam) id
                        .getData();
                // Outside entrance 4 the IC card dialog (35) takes precedence. A free transfer
                // skips dialogs and goes straight to the history save and prepay. Otherwise the
                // fee dialog (34) waits for confirmation.
                if ("1".equals(feeResp.getUseIc())&& entrance != 4) {
                    String title = String.format(LocalStrings.getString("tip_iccard_transfer_fee"), feeResp.getFee());
                    UPDialogParams params = new UPDialogBuilder()
                            .setDialogType(UPDialogParams.DialogType.MESSAGE).setMessage(title)
                            .setPositiveText(LocalStrings.getString("btn_go_on"))
                            .setNegativeText(LocalStrings.getString("btn_cancel")).getParams();
                    showDialog(new UPID(35, reqParam), false, params);
                } else if (feeResp.isFree()) {
                    onScanPhoto();
                    requestTransfer(reqParam, false);
                } else {
                    String title = String.format(
                            LocalStrings.getString("tip_transfer_fee"),
                            feeResp.getFee());
                    param = new UPDialogBuilder().setDialogType(UPDialogParams.DialogType.MESSAGE).setMessage(title)
                            .setPositiveText(LocalStrings.getString("btn_go_on"))
                            .setNegativeText(LocalStrings.getString("btn_cancel")).getParams();
                    showDialog(new UPID(34, reqParam), false, param);
                }
            }

            break;

        case 91:
            payResp = sendRequestSync(id, result,
                    UPTransferPayRespParam.class);

            if (payResp != null) {
                dismissDialogs();
                // Dialogs are closed before the payment starts; its outcome arrives through
                // onPaySuccess, onPayCancel or onPayError.
                startPayQuiet(payResp.getTn());
            }
            break;
        case 110:
            // A reply for a mobile number the user has since changed is ignored. The card field
            // shows the formatted number, while transCardNum keeps the raw one.
            if (id.getData().equals(mobileNumber)) {
                UPTransCardNumRespParam param1 = sendRequestSync(id, result, UPTransCardNumRespParam.class);
                if (param1 != null) {
                    transCardNum = param1.getTransCardNum();
                    panInput.setValue(UPUtils.getFormatCardNum(param1.getTransCardNum()));
                }
            }
            break;
        case 39:
            UPRespParam respParam = sendRequestSync(id, result,
                    UPRespParam.class);
            if (respParam == null) {
            }
            break;
        }
    }
	
	@Override
	protected final void onNavigateByAction(UPID id, String action, String jumpurl) {
	    // Handles failed or redirected requests by id; cases that return have already called
	    // super, so the trailing call is not made twice.
	    switch(id.getID()) {
	    case 110:
            // Clearing mobileNumber lets the same number be looked up again; a stale reply returns
            // with no handling at all.
            if (id.getData().equals(mobileNumber)) {
                mobileNumber = "";
            } else {
                return;
            }
            break;
        case 27:
                super.onNavigateByAction(id, action, jumpurl);
                clearToast();
                // For the current bin, the failure action and message become resultCode and
                // errorMessage, and a waiting submit ends with that message as a toast.
                if (cardBin.equals(id.getData())) {
                    binQueryPending = false;
                    resultCode = action;
                    errorMessage = jumpurl;
                    bankNameView.setText("");
                    if (submitPending) {
                        submitButton.setClickable(true);
                        dismissDialogs();
                        showToastWithIconMessage(jumpurl);
                        return;
                    }
                }
            return;
        case 91:
        // A failed fee or prepay request restores the button and closes the progress dialog.
        case 92:
            super.onNavigateByAction(id, action, jumpurl);
            submitButton.setClickable(true);
            dismissDialogs();
            return;
        case 39:
                super.onNavigateByAction(id, action, jumpurl);
                clearToast();
                return;
        }

        // Ids not listed, and a current mobile lookup, fall through to the default handling.
        super.onNavigateByAction(id, action, jumpurl);
    }

	@Override
	protected final void onPaySuccess() {
		// Entrance 4 only tracks an event, while other entrances navigate with the amount. A tips
		// dialog showing the amount then opens as id 43, and its confirm finishes the screen.
		if (entrance == 4) {
			trackEventSimple("paipaicard_transferMoney_success",null,null);
		} else {
			navigateToModule("transferMoneySuccess", (String)amountInput.getValue());
		}
		View tips = getLayoutInflater().inflate(R.layout.view_transfer_tips,null);
		UPTextView tv = (UPTextView)tips.findViewById(R.id.tv_transfer_step1);
		tv.setText(String.format(LocalStrings.getString("tip_transfer_koukuan_success"), amountInput.getValue()));
		UPDialogParams params = new UPDialogBuilder()
			.setDialogType(UPDialogParams.DialogType.VIEW)
			.setCustomView(tips)
			.setPositiveText(LocalStrings.getString("tip_know"))
			.setNegativeText("")
			.getParams();
		showDialog(new UPID(43), false,params);
	}
	
	@Override
	protected final void onPayCancel() {
		// Cancel and error only make the button clickable again, so the user can retry.
		submitButton.setClickable(true);
	}
	
	@Override
	protected final void onPayError(String result) {
		submitButton.setClickable(true);
	}
}
