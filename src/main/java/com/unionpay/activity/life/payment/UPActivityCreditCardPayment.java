/*
 * Form screen for repaying a credit card, with fields for card number, holder name and amount,
 * plus an optional monthly reminder. Listener classes in this package read and write its
 * package-private fields, such as cardInput, lastQueriedCard, lastBinPrefix and queryingBin, and
 * call its query methods. Each request carries a numeric id, and onRequestResult and
 * onNavigateByAction switch on it: 27 card BIN, 126 bill.add, 119 prepay, 128 repayment cycle and
 * 129 amount limit. Submitting chains 27 into 126 into 119 and then startPayQuiet with the
 * returned transaction number; without user info, 126 is skipped. onCreate builds the views, wires
 * the listeners and prefills fields from intent extras chosen by paymentFrom.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.base.UPActivityPayBase;
import com.unionpay.data.BillRecord;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPBillQueryInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPTransCycle;
import com.unionpay.network.model.req.UPAddHistoryReqParam2;
import com.unionpay.network.model.req.UPBillQueryInfoReqParam;
import com.unionpay.network.model.req.UPCardBinReqParam;
import com.unionpay.network.model.req.UPCreditCardTransAmountLimitReqParam;
import com.unionpay.network.model.req.UPCreditCardTransCycleReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardAmountLimitRespParam;
import com.unionpay.network.model.resp.UPCardBinRespParam;
import com.unionpay.network.model.resp.UPCreditCardTransCycleRespParam;
import com.unionpay.network.model.resp.UPPrePayTwoRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.OnToggleListener;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

public class UPActivityCreditCardPayment extends UPActivityPayBase {
	/**
	 * Read from the "useIc" intent extra and sent only with the prepay request.
	 */
	private String userIc = "";
	private View.OnClickListener popupClickListener = new CreditCardPopupClickListener(this);

	/**
	 * Card number length at the previous edit; the watcher uses it to detect the moment the number
	 * first reaches 8 digits.
	 */
	int lastCardLength;
	/**
	 * Taken from "payment_from_flag", default 1. Values 3, 5 and 6 prefill from a bill record, 4
	 * prefills from history, and 6 also triggers the tracking events.
	 */
	int paymentFrom;

	/**
	 * Never null after onCreate. A successful BIN check writes the bank, icon and card number into
	 * it.
	 */
	private BillRecord billData;
	UPItemTextInput nameInput;
	UPItemTextInput moneyInput;
	UPTextView inTimeText;
	private View bankContainer;
	private View remindDayLayout;
	private UPItemDownSelector remindDaySelector;
	private UPSwitchButton gestureSwitch;
	private UPTextView bankName;
	UPButton submitButton;
	private View titleRightImage;
	UPItemPan cardInput;
	PopupWindow creditCardPopup;
	private String cardNumber = "";
	private String bankNameCache = "";
	private boolean remindEnabled = false;
	private String remindDay = "";
	private String userName = "";
	/**
	 * lastQueriedCard is the number whose cycle is considered known, and empty forces a cycle
	 * query on the next blur. lastBinPrefix is the last 8-digit prefix sent for a BIN query.
	 */
	String lastQueriedCard = "", lastBinPrefix = "";
	// true when the card BIN query was started by the submit button
	boolean queryingBin = false;

	private final OnToggleListener switchListener = new CreditCardRemindToggleListener(this);
	private final EditTextWatcher inputWatcher = new CreditCardInputWatcher(this);
	private View.OnFocusChangeListener focusListener = new CreditCardFocusListener(this);
	private final TextView.OnEditorActionListener editorActionListener = new CreditCardEditorActionListener(this);
	private final View.OnClickListener submitListener = new CreditCardSubmitClickListener(this);

	private void setBankContainerVisible(boolean visible) {
		// 0 is View.VISIBLE and 8 is View.GONE, so the hidden container takes no space.
		this.bankContainer.setVisibility(visible ? 0 : 8);
	}

	void showBankName(String bankLabel, boolean visible) {
		this.bankName.setText((CharSequence) bankLabel);
		this.setBankContainerVisible(visible);
	}

	/**
	 * The queried string travels inside the UPID, so the response can be checked against whatever
	 * the card field holds when it arrives.
	 */
	void queryCardBin(String tempCard, boolean isSubmit) {
		this.queryingBin = isSubmit;
		UPCardBinReqParam param = new UPCardBinReqParam(tempCard);
		UPRequest request = new UPRequest("card.queryBin", param);
		this.sendRequest(new UPID(27, tempCard), request);
	}

	/**
	 * The preference key appends the app ID, so each app keeps its own reminder setting.
	 */
	void applyRemindState(boolean enabled) {
		this.remindDayLayout.setVisibility(enabled ? 0 : 8);
		this.remindDaySelector.setEnabled(enabled);
		UpPreferences.putBoolean(this, (String) ("remind_check_box" + this.appInfo
				.getID()), enabled);
	}

	@Override
	public void onBackPressed() {
		// Entrance state 2 returns to the main screen instead of just closing this one.
		if (this.currentState == 2) {
			this.goToMain();
		} else {
			this.finish();
		}
	}

	/**
	 * Shows the cycle tip beside the bank name. For example, with a bank name shown, "T+1" is
	 * displayed as "; T+1". An empty or null input hides and clears the tip.
	 */
	private void showTip(String input) {
		if (!TextUtils.isEmpty((CharSequence) input)) {
			String text = input;
			if (!TextUtils.isEmpty((CharSequence) this.bankName.getText()
					.toString())) {
				text = "; " + text;
			}
			// The tip lives in the bank container, so that container is shown even when no bank
			// name is known.
			this.setBankContainerVisible(true);
			this.inTimeText.setVisibility(0);
			this.inTimeText.setText((CharSequence) text);
		} else {
			this.inTimeText.setVisibility(8);
			this.inTimeText.setText((CharSequence) "");
		}
	}

	/**
	 * Builds the prepay request (id 119) from the current inputs, using the card number for both
	 * user number fields. It is reached after bill.add succeeds or fails, or straight from the BIN
	 * result when there is no user info.
	 */
	private void onScanPhoto() {
		String cardNo = this.cardInput.getPan();
		String userName = this.nameInput.getInputText();
		UPBillQueryInfoReqParam param = new UPBillQueryInfoReqParam();
		UPBillQueryInfo data = new UPBillQueryInfo();
		data.setAmount(appendZeroCents(this.moneyInput
				.getInputText().toString()));
		data.setUsrNm(userName);
		data.setUsrNum(cardNo);
		data.setUsrNum2(cardNo);
		param.setBillQueryInfo(data);
		param.setAmount(appendZeroCents(this.moneyInput
				.getInputText().toString()));
		param.setType(this.appInfo.getDestParamType());
		param.setBussCode(this.appInfo.getBusCode());
		param.setUserIc(this.userIc);
		this.sendRequestById(119, new UPRequest("jiaofei.prepay2", param));
	}

	void queryTransCycle() {
		// "1" and a one-element array: the cycle is asked for the current card only, and the
		// result arrives under id 128.
		String[] cards = new String[]{this
				.cardInput.getPan()};
		UPCreditCardTransCycleReqParam param = new UPCreditCardTransCycleReqParam(
				"1", cards);
		this.sendRequestById(128, new UPRequest(
				"card.transCycle", param));
	}

	boolean checkCardNumber() {
		boolean valid = false;
		if (!this.cardInput.isValid()) {
			this.showToastWithIconMessage(LocalStrings
					.getString("check_card_num_error"));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The result, under id 129, becomes the amount field's placeholder.
	 */
	final void queryAmountLimit(String cardBin) {
		UPCreditCardTransAmountLimitReqParam param = new UPCreditCardTransAmountLimitReqParam(
				"1", cardBin);
		this.sendRequestById(129, new UPRequest("card.transAmountLimit",
				param));
	}

	/**
	 * Completes an amount ending in a dot: "12." becomes "12.00", while "12", an empty string or
	 * null are returned unchanged.
	 */
	private static String appendZeroCents(String amount) {
		if (!TextUtils.isEmpty((CharSequence) amount)
				&& ".".equals((Object) amount.substring(amount.length() - 1,
						amount.length()))) {
			amount = amount + "00";
		}
		return amount;
	}

	@Override
	protected final void onRequestResult(UPID upid, String resp) {
		super.onRequestResult(upid, resp);
		switch (upid.getID()) {
		case 27: {
			boolean trusted;
			// The string queryCardBin sent, either an 8-digit prefix or the full number on submit.
			String clickedBin = (String) upid.getData();
			UPCardBinRespParam binResponse = (UPCardBinRespParam) this.sendRequestSync(
					upid, resp,
					UPCardBinRespParam.class);
			// No parsed response object means nothing further is done for this request.
			if (binResponse == null) {
				return;
			}
			String asyncBin = this.cardInput.getPan();
			// Drops a stale answer. If "62220212" was queried but the field now reads "6228…", or
			// holds fewer than 8 digits, the dialogs close and the result is ignored.
			if (!asyncBin.startsWith(clickedBin)
					|| asyncBin.length() < 8) {
				this.dismissDialogs();
				return;
			}
			// Only a card that supports credit repayment continues; otherwise a toast explains the
			// BIN check failed and the chain stops.
			if (binResponse.supCredit()) {
				if (!TextUtils.isEmpty((CharSequence) binResponse.getBank())) {
					this.showBankName(binResponse.getBank(), true);
				}
				trusted = true;
			} else {
				this.dismissDialogs();
				trusted = false;
				this.showToastWithIconMessage(LocalStrings
						.getString("pay_card_bin_check"));
			}
			if (!trusted) {
				return;
			}
			this.billData.setBank(binResponse.getBank());
			this.billData.setIconUrl(binResponse.getIconUrl());
			this.billData.setCardNumber(asyncBin);
			// A background lookup ends here with the bank name shown; only a submit goes on to
			// save and pay.
			if (!this.queryingBin) {
				this.dismissDialogs();
				return;
			}
			String cardNo = this.cardInput.getPan();
			this.billData.setCardNumber(cardNo);
			// Without user info the bill is not saved and the flow goes straight to prepay.
			if (this.dataEngine.getUserInfo() == null) {
				this.onScanPhoto();
				return;
			}
			String cardId = this.cardInput.getPan();
			String prepaidValue = appendZeroCents(this.moneyInput
					.getInputText().toString());
			String label2 = this.nameInput.getInputText();
			// parseInt drops leading zeros, so an extracted "05" is sent as "5".
			String remindDay = String.valueOf(Integer.parseInt(UPUtils
					.extractNum(this.remindDaySelector.getSelectedValue())));
			UPAddHistoryReqParam2 param = new UPAddHistoryReqParam2();
			UPBillQueryInfo record = new UPBillQueryInfo();
			record.setAmount(prepaidValue);
			record.setUsrNm(label2);
			record.setUsrNum(cardId);
			record.setUsrNum2(cardId);
			param.setBillQueryInfo(record);
			param.setType(this.appInfo.getDestParamType());
			param.setBussCode(this.appInfo.getBusCode());
			param.setUserNum(cardId);
			// The reminder fields are sent only if the loaded bill already had a remind day or the
			// switch is on now.
			if (!TextUtils.isEmpty((CharSequence) this.billData
					.getRemindDayText()) || this.gestureSwitch.isChecked()) {
				param.setRemindDay(remindDay);
				param.setRemindDayStatus(this.gestureSwitch.isChecked());
			}
			this.sendRequestById(126, new UPRequest("bill.add", param));
			break;
		}
		case 126: {
			UPRespParam addResponse = (UPRespParam) this.sendRequestSync(
					upid, resp,
					UPRespParam.class);
			if (addResponse == null) {
				return;
			}
			// A saved bill continues to prepay.
			this.onScanPhoto();
			break;
		}
		case 119: {
			this.dismissDialogs();
			UPPrePayTwoRespParam param = (UPPrePayTwoRespParam) this.sendRequestSync(
					upid, resp, UPPrePayTwoRespParam.class);
			if (param == null) {
				return;
			}
			String tn = param.getTn();
			// Payment starts only when the server returned a transaction number.
			if (!TextUtils.isEmpty(tn)) {
				this.startPayQuiet(tn);
			}
			break;
		}
		case 129: {
			UPCardAmountLimitRespParam param = (UPCardAmountLimitRespParam) this.sendRequestSync(
					upid, resp, UPCardAmountLimitRespParam.class);
			if (param == null) {
				return;
			}
			String limitDesc = param.getLimitDesc();
			// A missing limit description clears the placeholder instead of leaving an older
			// card's limit.
			String description = TextUtils.isEmpty(limitDesc) ? ""
					: limitDesc;
			this.moneyInput.setPlaceholder(description);
			break;
		}
		case 128: {
			UPCreditCardTransCycleRespParam param = (UPCreditCardTransCycleRespParam) this.sendRequestSync(
					upid, resp,
					UPCreditCardTransCycleRespParam.class);
			if (param == null) {
				return;
			}
			UPTransCycle[] arr = param.getCycle();
			// Only the first cycle entry is shown.
			if (arr != null && arr.length > 0) {
				UPTransCycle cycle = arr[0];
				this.showTip(cycle.getCycleDesc());
			}
			// Clearing the record makes the next blur of the card field query again.
			this.lastQueriedCard = "";
			break;
		}
		}
	}

	/**
	 * Error path for the same request ids; the dialogs close in most branches.
	 */
	@Override
	protected final void onNavigateByAction(UPID upid,
			String errorCode, String msg) {
		super.onNavigateByAction(upid, errorCode, msg);
		switch (upid.getID()) {
		case 27: {
			this.dismissDialogs();
			// A background lookup's error toast is cleared; a submit-triggered one stays visible.
			if (!this.queryingBin) {
				this.clearToast();
			}
			String filter = (String) upid.getData();
			// The bank name is hidden only if the failed query still matches the current card
			// number.
			if (this.cardInput.getPan().startsWith(filter)) {
				this.showBankName("", false);
			}
			break;
		}
		case 126: {
			this.clearToast();
			// For this error code the chain stops; for any other bill.add error, payment still
			// proceeds to prepay.
			if ("+9x9+".equals(errorCode)) {
				this.dismissDialogs();
			} else {
				this.onScanPhoto();
			}
			break;
		}
		case 119: {
			this.dismissDialogs();
			break;
		}
		case 129: {
			this.dismissDialogs();
			break;
		}
		case 128: {
			this.dismissDialogs();
			// A failed cycle query hides the tip and clears the record, so the next blur retries.
			this.showTip("");
			this.lastQueriedCard = "";
			break;
		}
		default: {
			this.dismissDialogs();
		}
		}
	}

	@Override
	protected final void onPayError(String error) {
		this.dismissDialogs();
	}

	@Override
	protected final void onPayCancel() {
		this.dismissDialogs();
	}

	@Override
	protected final void onPaySuccess() {
		if (this.paymentFrom == 6) {
			this.trackEventSimple("paipaicard_transferMoney_success",
					(String[]) null, (Object[]) null);
		}
		// Payment has succeeded, so the screen is left through onCancel.
		this.onCancel();
	}

	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		// The title-bar right image toggles the dropdown popup.
		if (this.creditCardPopup.isShowing()) {
			this.creditCardPopup.dismiss();
		} else {
			this.creditCardPopup.showAsDropDown(this.titleRightImage);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSecureFlag();
		this.setContentView(R.layout.activity_credit_card_payment);
		this.setLeftImage(this.getResources().getDrawable(
				R.drawable.btn_title_back));
		this.setRightImage(this.getResources().getDrawable(
				R.drawable.btn_right_more));
		this.cardInput = (UPItemPan) this
				.findViewById(R.id.edit_cards);
		this.cardInput.addTextListener(this.inputWatcher);
		// 5 is IME_ACTION_NEXT, handled by the editor action listener; the amount field uses 6,
		// IME_ACTION_DONE.
		this.cardInput.setImeAction(5);
		this.cardInput.setDisplayText(LocalStrings
				.getString("card_id"));
		this.cardInput.setStyle(UPItemBase.ItemStyle.SQUARE);
		this.cardInput
				.setEditorActionListener(this.editorActionListener);
		if (!this.cardInput.removeFocusListener(this.focusListener)) {
			this.cardInput.setFocusListener(this.focusListener);
		}
		this.bankContainer = this
				.findViewById(R.id.view_bank_container);
		this.bankName = (UPTextView) this.findViewById(
				R.id.bank_name);
		this.inTimeText = (UPTextView) this
				.findViewById(R.id.tv_in_time);
		this.nameInput = (UPItemTextInput) this
				.findViewById(R.id.name_edit);
		this.nameInput.setImeAction(5);
		this.nameInput.setDisplayText(LocalStrings
				.getString("text_credit_card_payment_name"));
		this.nameInput.setStyle(UPItemBase.ItemStyle.SQUARE);
		this.nameInput.setGravityValue(1);
		this.nameInput.setEditorActionListener(this.editorActionListener);
		this.nameInput.addTextListener(this.inputWatcher);
		this.nameInput.setPlaceholder(LocalStrings
				.getString("text_credit_card_payment_name_hint"));
		this.moneyInput = (UPItemTextInput) this
				.findViewById(R.id.money_edit);
		this.moneyInput.addTextListener(this.inputWatcher);
		this.moneyInput.setImeAction(6);
		this.moneyInput.setDisplayText(LocalStrings
				.getString("text_credit_card_payment_money"));
		this.moneyInput.setStyle(UPItemBase.ItemStyle.SQUARE);
		this.moneyInput.setGravityValue(8194);
		this.submitButton = (UPButton) this.findViewById(R.id.btn_ok);
		this.submitButton
				.applyStyle(6);
		this.remindDayLayout = this
				.findViewById(R.id.add_remind_day_layout);
		this.remindDaySelector = (UPItemDownSelector) this
				.findViewById(R.id.add_remind_day);
		this.gestureSwitch = (UPSwitchButton) this
				.findViewById(R.id.btn_gesture_switch);
		this.titleRightImage = this.findViewById(R.id.iv_title_right);
		ViewGroup popup = (ViewGroup) this.getLayoutInflater().inflate(
				R.layout.view_popup_credit_card, (ViewGroup) null);
		// -2 is WRAP_CONTENT for both width and height.
		this.creditCardPopup = new PopupWindow((View) popup, -2, -2);
		this.creditCardPopup.setFocusable(true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		this.creditCardPopup.setBackgroundDrawable(new BitmapDrawable());
		this.creditCardPopup.setOutsideTouchable(true);
		popup.findViewById(R.id.btn_creditcard_list)
				.setOnClickListener(this.popupClickListener);
		Intent intent = this.getIntent();
		this.paymentFrom = intent.getIntExtra("payment_from_flag", 1);
		this.appInfo = (UPAppInfo) intent
				.getSerializableExtra("current_app");
		this.currentState = intent.getIntExtra("entrance", 0);
		this.userIc = intent.getStringExtra("useIc");
		// Selects where prefill data comes from: the bill extra for 3, 5 and 6, the history extra
		// for 4, and an empty record otherwise. Cases 3 to 6 expect their extra to be present.
		switch (this.paymentFrom) {
		case 3:
		case 5:
		case 6: {
			this.billData = (BillRecord) intent
					.getSerializableExtra("creditCardPayment_bill");
			this.cardNumber = this.billData.getCardNumber();
			this.bankNameCache = this.billData.getBank();
			this.userName = this.billData.getUsrNumAlt();
			break;
		}
		case 4: {
			this.billData = (BillRecord) intent
					.getSerializableExtra("history_info");
			this.cardNumber = this.billData.getCardNumber();
			this.bankNameCache = this.billData.getBillInsName();
			UPBillQueryInfo query = this.billData.getBillQueryInfo();
			if (query != null) {
				this.userName = query.getUsrNm();
			}
			break;
		}
		default: {
			this.billData = new BillRecord();
		}
		}
		this.setTitleText((CharSequence) this.appInfo.getName());
		this.showBankName("", false);
		this.remindEnabled = this.billData.isRemindDayStatus();
		this.remindDay = this.billData.getRemindDayText();
		this.lastCardLength = 0;
		this.cardInput.getEditText().setTextColor(
				this.getResources().getColor(R.color.black));
		this.cardInput
				.getLabel()
				.setTextColor(
						this.getResources().getColor(R.color.black));
		this.nameInput.getEditText().setTextColor(
				this.getResources().getColor(R.color.black));
		this.nameInput
				.getLabel()
				.setTextColor(
						this.getResources().getColor(R.color.black));
		// A prefilled card is shown formatted and greyed. substring(0, 8) requires the stored
		// number to have at least 8 characters.
		if (!TextUtils.isEmpty((CharSequence) this.cardNumber)) {
			String display = UPUtils.cardFormat(this.cardNumber);
			this.cardInput.clearInput();
			this.cardInput.setValue(display);
			this.cardInput
					.setInputBackground(this
							.getResources()
							.getDrawable(
									R.color.credit_card_edittext_no_input_color));
			this.cardInput
					.getEditText()
					.setTextColor(
							this.getResources()
									.getColor(R.color.deepgray));
			this.cardInput
					.getLabel()
					.setTextColor(
							this.getResources()
									.getColor(R.color.deepgray));
			this.queryAmountLimit(this.cardNumber.substring(0, 8));
			if (!TextUtils.isEmpty((CharSequence) this.userName)) {
				this.nameInput.setValue(this.userName);
				this.nameInput
						.setInputBackground(this
								.getResources()
								.getDrawable(
										R.color.credit_card_edittext_no_input_color));
				this.nameInput
						.getEditText()
						.setTextColor(
								this.getResources()
										.getColor(R.color.deepgray));
				this.nameInput
						.getLabel()
						.setTextColor(
								this.getResources()
										.getColor(R.color.deepgray));
			}
			// A cached bank name avoids a BIN query; otherwise a background lookup fills it in.
			if (!TextUtils.isEmpty((CharSequence) this.bankNameCache)) {
				this.showBankName(this.bankNameCache, true);
			} else {
				this.queryCardBin(this.cardNumber.substring(0, 8), false);
			}
			// The tip comes from the record's stored cycle text, with no new cycle query here.
			this.showTip(this.billData.getCardTransCycle());
		}
		String inputTotal = intent.getStringExtra("amount");
		if (!TextUtils.isEmpty((CharSequence) inputTotal)) {
			this.moneyInput.setValue(inputTotal);
		}
		this.remindDaySelector.setTitle(LocalStrings
				.getString("title_select_day"));
		this.remindDaySelector.setItems(remindDayItems);
		// An empty saved remind day falls back to the default from UPUtils.getRemindDay.
		if (!TextUtils.isEmpty((CharSequence) this.remindDay)) {
			this.remindDaySelector.setValue(this.remindDay);
		} else {
			this.remindDaySelector.setValue(UPUtils.getRemindDay());
		}
		this.remindDaySelector
				.setStyle(UPItemBase.ItemStyle.ROUND_SINGLE_BORDER);
		this.remindDaySelector.setOnSelectListener(new RemindDaySelectListener(this));
		this.gestureSwitch.setOnSwitchListener(this.switchListener);
		this.gestureSwitch.setChecked(this.remindEnabled);
		// Applies the loaded reminder state to the row and the preference right away, instead of
		// waiting for the switch listener.
		this.applyRemindState(this.remindEnabled);
		// Submit stays disabled until the watcher sees text in all three fields.
		this.submitButton.setEnabled(false);
		this.submitButton.setOnClickListener(submitListener);
		this.showContent();
	}
}
