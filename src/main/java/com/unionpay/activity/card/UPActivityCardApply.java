/*
 * Runs a form that either applies for a card application on the secure element or deletes one,
 * chosen by the "transElsType" intent extra. Loading is a chain of SeManager tasks whose results
 * all arrive in tsmCallback: task 1002 runs first; when deleting, task 1003 reads the card's info
 * next; then task 19 returns the groups of fields to ask for. The task 19 handler reveals the
 * matching widgets and registers them in the per-section input lists. The text watcher, the
 * confirm-button enabling logic and validation all read those shared lists. Confirming sends task
 * 7 (apply) directly, or for deletion shows dialog 1, whose confirmation sends task 6.
 */
package com.unionpay.activity.card;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPID;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPAccountInfo;
import com.unionpay.tsm.data.UPAttributes;
import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPCreditAccountInfo;
import com.unionpay.tsm.data.UPDebitAccountInfo;
import com.unionpay.tsm.data.UPResourceListItem;
import com.unionpay.tsm.data.UPTransGroup;
import com.unionpay.tsm.data.io.result.UPPhoneAuthCodeResult;
import com.unionpay.tsm.data.io.result.UPTransElsResult;
import com.unionpay.tsm.data.param.UPAppApplyParam;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPGetTransElementsParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.UPTsmMessageFactory;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.CheckChangeListener;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.SmsCountdownListener;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemCVN2;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public class UPActivityCardApply extends UPActivityBase
{
	/**
	 * Created in onCancel2, so it is null until the first load step runs. Every executeTask call
	 * goes through this instance, and a retry of step 1002 replaces it with a new one.
	 */
	SeManager tsmService;
	int actionType; // 0 - apply, 1 - uninstall
	/**
	 * Id of the last loading task sent (1002, 1003 or 19), which onRetry reads to pick the step to
	 * repeat. The apply, delete and SMS tasks leave it unchanged.
	 */
	private int currentRequest;
	String appAid, appVersion, appName = "";
	/**
	 * Starts at 1, which matches neither the credit (2) nor the debit (3) branch in request
	 * building, validation or anyInputFilled. No account section is sent or checked until the task
	 * 19 handler or accountTypeListener sets 2 or 3.
	 */
	int cardType = 1; // 2 - credit, 3 - debit
	/**
	 * The group flags are set by the task 19 handler when the matching group label appears; when
	 * both are true the account type selector is shown. hasEcashBalance is only set in delete mode
	 * and decides whether the balance goes into the delete request.
	 */
	boolean hasCreditGroup, hasDebitGroup, hasEcashBalance;
	/**
	 * If hasVisibleFields is still false after loading, confirm is enabled at once. needsSmsCode
	 * marks that an SMS code field was registered; it is checked and reset after loading.
	 * smsInProgress mirrors the SMS countdown, so the watcher does not re-enable the send button
	 * mid-countdown.
	 */
	boolean hasVisibleFields, needsSmsCode, defaultCard, smsInProgress;
	int pendingErrorCode;
	private ArrayList<String> cardTypeNames = new ArrayList<String>();
	ArrayList<String> certTypeNames = new ArrayList<String>();
	/**
	 * Filled by the task 1003 handler before task 19 runs in the delete flow, and read there for
	 * PAN prefill and balance texts. In the apply flow it stays null.
	 */
	AbsPBOCManager.CardInfo cardInfo;
	/**
	 * Only the task 19 handler adds to these lists. Membership decides whether a widget is
	 * validated and counted by anyInputFilled, and whether optional values such as the PIN or the
	 * id type are sent.
	 */
	ArrayList<UPItemTextInput> cardHolderInputs = new ArrayList<UPItemTextInput>();
	ArrayList<UPItemTextInput> creditInputs = new ArrayList<UPItemTextInput>();
	ArrayList<UPItemTextInput> debitInputs = new ArrayList<UPItemTextInput>();
	ArrayList<UPItemTextInput> accountInputs = new ArrayList<UPItemTextInput>();

	LinearLayout accountInfoView;
	UPItemTextInput accountLimitItem;
	private LinearLayout unionPayProtocolView, bankProtocolView;
	UPCheckBox unionPayProtocolCheck, bankProtocolCheck;
	private UPTextView unionPayProtocolText, bankProtocolText;
	UPButton confirmButton;
	UPTextView supportAccountText, applyTipText, ecashBalanceText;
	LinearLayout cardHolderView;
	UPItemTextInput cardHolderNameItem;
	UPItemDownSelector idTypeSelector;
	UPItemID idNoItem;
	UPItemMobile mobileItem;
	UPItemSmsCode smsCodeItem;
	UPTextView expireNoteText;
	ImageView cardHolderDivider;
	UPItemDownSelector accountTypeSelector;
	LinearLayout creditAccountView;
	UPItemPan creditPanItem;
	UPItemDateTime expiryDateItem;
	UPItemCVN2 cvn2Item;
	ImageView creditDivider;
	LinearLayout debitAccountView;
	UPItemPan debitPanItem;
	UPItemPin pinItem;
	ImageView debitDivider;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSecureFlag();
		setContentView(R.layout.activity_card_apply);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		// Extras are read before any view setup because actionType decides which widgets exist; a
		// missing "transElsType" means apply mode (0).
		appAid = getIntent().getStringExtra("appAid");
		appVersion = getIntent().getStringExtra("appVersion");
		actionType = getIntent().getIntExtra("transElsType", 0);
		if (1 == actionType)
		{
			appName = getIntent().getStringExtra("appName");
			defaultCard = getIntent().getBooleanExtra("default_card", false);
		}

		// Only apply mode looks up the account-limit and protocol widgets, so these fields stay
		// null when deleting. Code that touches them is therefore guarded by actionType == 0.
		if (actionType == 0)
		{
			setTitleText(LocalStrings.getString("title_apply_quickpass_card"));
			supportAccountText = (UPTextView)findViewById(R.id.tv_support_account);
			applyTipText = (UPTextView)findViewById(R.id.tv_apply_tip);
			accountInfoView = (LinearLayout)findViewById(R.id.view_apply_account_info);
			accountLimitItem = (UPItemTextInput)findViewById(R.id.item_account_limit);
			accountLimitItem.setGravityValue(2);
			accountLimitItem.setMaxLength(20);
			unionPayProtocolView = (LinearLayout)findViewById(R.id.view_unionpay_protocol);
			unionPayProtocolView.setVisibility(View.VISIBLE);
			unionPayProtocolCheck = (UPCheckBox)findViewById(R.id.checkbox_unionpay_protocol);
			unionPayProtocolCheck.setLabelMarginLeft(getResources()
					.getDimensionPixelOffset(R.dimen.padding_15));
			// Both agreements start checked, so the confirm state depends only on the inputs until
			// the user unchecks one.
			unionPayProtocolCheck.setChecked(true);
			unionPayProtocolCheck.setCheckChangeListener(new CheckChangeListener()
			{
				@Override
				public void onCheckChanged(UPCheckBox checkbox, boolean isChecked)
				{
					// Unchecking this box always disables confirm. Checking it re-enables confirm
					// only when the bank box is also checked, and then only if anyInputFilled
					// returns false.
					if (!isChecked)
						confirmButton.setEnabled(false);
					else
					{
						trackEventName("TSM_newcard_click_UP_protocol");
						if (!bankProtocolCheck.isChecked())
							return;
						confirmButton.setEnabled(!anyInputFilled());
					}
				}
			});
			unionPayProtocolText = (UPTextView)findViewById(R.id.text_unionpay_protocol);
			unionPayProtocolText.setTextColor(getResources().getColor(R.color.bank_link));
			unionPayProtocolText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Scans the resource list for type "00", and a later match overwrites an
					// earlier one. With no match the page is opened with null; otherwise the
					// relative path is prefixed with TsmConstants.baseUrl.
					UPResourceListItem[] resourceList = UPTSMDataEngine.getInstance(getApplicationContext())
							.getResourceList();
					String url = null;
					for (UPResourceListItem item : resourceList)
						if ("00".equals(item.getResourceType()))
							url = item.getResourceUrl();
					if (TextUtils.isEmpty(url))
					{
						LocalStrings.getString("text_unionpay_protocol");
						openWebPageAuto(null);
					}
					else
					{
						String fullUrl = TsmConstants.baseUrl + url;
						LocalStrings.getString("text_unionpay_protocol");
						openWebPageAuto(fullUrl);
					}
				}
			});
			bankProtocolView = (LinearLayout)findViewById(R.id.view_bank_protocol);
			bankProtocolView.setVisibility(View.VISIBLE);
			bankProtocolCheck = (UPCheckBox)findViewById(R.id.checkbox_bank_protocol);
			bankProtocolCheck.setLabelMarginLeft(getResources()
					.getDimensionPixelOffset(R.dimen.padding_15));
			bankProtocolCheck.setChecked(true);
			bankProtocolCheck.setCheckChangeListener(new CheckChangeListener()
			{
				@Override
				public void onCheckChanged(UPCheckBox checkbox, boolean isChecked)
				{
					// Mirrors the other agreement box: unchecking disables confirm, and checking
					// re-enables it only when the UnionPay box is also checked and anyInputFilled
					// is false.
					if (!isChecked)
						confirmButton.setEnabled(false);
					else
					{
						trackEventName("TSM_newcard_click_bank_protocol");
						if (!unionPayProtocolCheck.isChecked())
							return;
						confirmButton.setEnabled(!anyInputFilled());
					}
				}
			});
			bankProtocolText = (UPTextView)findViewById(R.id.text_bank_protocol);
			bankProtocolText.setTextColor(getResources().getColor(R.color.bank_link));
			bankProtocolText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The agreement page is derived from the application identity; for example,
					// aid "A01" and version "02" give baseUrl +
					// "/resources/agreements/A01_02.html".
					String url = TsmConstants.baseUrl + "/resources/agreements/"
							+ appAid + "_" + appVersion + ".html";
					LocalStrings.getString("text_bank_protocol");
					openWebPageAuto(url);
				}
			});
		}
		else if (1 == actionType)
		{
			setTitleText(LocalStrings.getString("title_uninstall_card"));
			ecashBalanceText = (UPTextView)findViewById(R.id.tv_ecash_balance);
		}
		// These widgets are looked up in both modes, but each one only takes part in the form once
		// the task 19 handler shows and registers it.
		cardHolderView = (LinearLayout)findViewById(R.id.view_card_holder_info);
		cardHolderNameItem = (UPItemTextInput)findViewById(R.id.item_card_holder_name);
		cardHolderNameItem.setMaxLength(20);
		idTypeSelector = (UPItemDownSelector)findViewById(R.id.down_selector_id_type);
		idNoItem = (UPItemID)findViewById(R.id.edit_text_id_no);
		mobileItem = (UPItemMobile)findViewById(R.id.item_msisdn);
		smsCodeItem = (UPItemSmsCode)findViewById(R.id.item_smsAuthCode);
		expireNoteText = (UPTextView)findViewById(R.id.text_expire_note);
		cardHolderDivider = (ImageView)findViewById(R.id.card_holder_info_divide);
		accountTypeSelector = (UPItemDownSelector)findViewById(R.id.down_selector_account_type);
		creditAccountView = (LinearLayout)findViewById(R.id.view_credit_account_info);
		creditPanItem = (UPItemPan)findViewById(R.id.item_credit_account_pan);
		expiryDateItem = (UPItemDateTime)findViewById(R.id.item_expiry_date);
		cvn2Item = (UPItemCVN2)findViewById(R.id.item_cvn2);
		creditDivider = (ImageView)findViewById(R.id.credit_account_info_divide);
		debitAccountView = (LinearLayout)findViewById(R.id.view_debit_account_info);
		debitPanItem = (UPItemPan)findViewById(R.id.item_debit_account_pan);
		pinItem = (UPItemPin)findViewById(R.id.item_pin);
		pinItem.setInputMode(1);
		debitDivider = (ImageView)findViewById(R.id.debit_account_info_divide);
		confirmButton = (UPButton)findViewById(R.id.btn_confirm);
		if (actionType == 0)
			confirmButton.setText(LocalStrings.getString("btn_apply_now"));
		else if (1 == actionType)
			confirmButton.setText(LocalStrings.getString("btn_uninstall_card"));

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The PIN widget is reset before validation runs, so every press of confirm starts
				// from a fresh PIN state.
				if (pinItem != null)
					pinItem.resetInput();
				// Validation stops at the first failing field and shows one error dialog for it,
				// so nothing is sent unless every registered field passes.
				if (!validateAllInputs())
					return;
				if (actionType == 0)
				{
					showProgressDialog(LocalStrings.getString("tip_processing"));
					trackEventName("TSM_newcard_apply");
					UPAppApplyParam param = new UPAppApplyParam();
					// The secure element info pair supplies the id (key) and its alias type
					// (value); the same key is used in every request this screen builds.
					param.setSeId(dataEngine.getSeInfo().getKey());
					param.setAppAid(appAid);
					param.setAppVersion(appVersion);
					param.setSeIdAliasTpye(dataEngine.getSeInfo().getValue());

					UPAccountInfo accountInfo = new UPAccountInfo();
					// The account type is fixed to "2". The limit is read from its widget even
					// when task 19 did not register it, in which case it carries whatever the
					// widget holds.
					accountInfo.setAccountType("2");
					accountInfo.setAccountLimit(accountLimitItem.getValue()
							.toString());
					param.setAccountInfo(accountInfo);

					if (2 == cardType)
					{
						UPCreditAccountInfo creditAccountInfo = new UPCreditAccountInfo();
						creditAccountInfo.setCvn2(cvn2Item.getInputText());
						creditAccountInfo.setExpiryDate(expiryDateItem
								.getDateValue());
						// Spaces are removed before sending, so an entry shown as "6222 0000 1111"
						// is sent as "622200001111".
						String me = creditPanItem.getInputText();
						me = me.replace(" ", "");
						creditAccountInfo.setPan(me);
						param.setCreditAccountInfo(creditAccountInfo);
					}
					else if (3 == cardType)
					{
						UPDebitAccountInfo debitAccountInfo = new UPDebitAccountInfo();
						String me = debitPanItem.getInputText();
						me = me.replace(" ", "");
						debitAccountInfo.setPan(me);
						// A PIN is attached only when task 19 registered the PIN field. It goes
						// through encryptPwd together with the space-free PAN, so the same PAN
						// string must be used for both.
						if (debitInputs.contains(pinItem))
							debitAccountInfo.setPin(UPTsmMessageFactory
									.encryptPwd(IJniInterface.getPin(), me));
						param.setDebitAccountInfo(debitAccountInfo);
					}
					param.setCardType(cardType);

					UPCardHolderInfo cardHolderInfo = new UPCardHolderInfo();
					cardHolderInfo.setCardHolderName(cardHolderNameItem.getInputText());
					cardHolderInfo.setIdNo(idNoItem.getInputText());
					// The id type comes from the selector when it is shown. It falls back to "01"
					// when only the id number field was registered, and is otherwise left unset.
					if (idTypeSelector.getVisibility() == View.VISIBLE)
						cardHolderInfo.setIdType(idTypeSelector.getSelectedValue());
					else if (cardHolderInputs.contains(idNoItem))
						cardHolderInfo.setIdType("01");
					cardHolderInfo.setMsisdn(mobileItem.getInputText().replace(" ", ""));
					cardHolderInfo.setSmsAuthCode(smsCodeItem.getInputText());
					param.setCardHolderInfo(cardHolderInfo);

					// The progress dialog stays up until tsmCallback case 7 dismisses it.
					tsmService.executeTask(7, param);
				}
				else if (1 == actionType)
					if ("0.00".equals(cardInfo.getFormattedBalance()))
					{
						if (defaultCard)
							showMessageDialog(1, String
									.format(LocalStrings
											.getString("tip_default_delete"),
											appName));
						else
							showMessageDialog(1, String
									.format(LocalStrings
											.getString("tip_normal_delete"),
											appName));
					}
					else if (defaultCard)
						showMessageDialog(1, String
								.format(LocalStrings
										.getString("tip_ebill_cash_default_balance"),
										cardInfo.getFormattedBalance()));
					else
						showMessageDialog(1, String
								.format(LocalStrings
										.getString("tip_ebill_cash_balance"),
										cardInfo.getFormattedBalance()));
			}
		});

		// Starts the loading chain; the progress dialog shown here is dismissed by the 1002 or
		// 1003 result.
		showProgressDialog(LocalStrings.getString("tip_loading"));
		onCancel2();
	}

	/**
	 * Task type "0101" is used for apply and "0112" for delete. Setting currentRequest to 19 lets
	 * onRetry resend the same type, and the result is handled in tsmCallback case 19.
	 */
	private void loadTransElements(final String type)
	{
		final UPGetTransElementsParam param = new UPGetTransElementsParam();
		param.setAppAid(appAid);
		param.setAppVersion(appVersion);
		param.setTransType(type);
		param.setSeId(dataEngine.getSeInfo().getKey());
		currentRequest = 19;
		tsmService.executeTask(19, param);
	}

	/**
	 * Index 0 of the account type selector means credit and any other index means debit, matching
	 * the order onCancel puts into the selector and the credit default set after loading.
	 */
	CardSelectListener accountTypeListener = new CardSelectListener()
	{
		@Override
		public void onDaySelected(int index)
		{
			if (index == 0)
			{
				creditAccountView.setVisibility(View.VISIBLE);
				debitAccountView.setVisibility(View.GONE);
				cardType = 2;
			}
			else
			{
				creditAccountView.setVisibility(View.GONE);
				debitAccountView.setVisibility(View.VISIBLE);
				cardType = 3;
			}
			trackEventSimple("TSM_newcard_select_type",
					PayConstants.cardTypeKeys, new Object[] { cardType + "" });
			// Only when both groups exist: enabled starts true and turns false if any input of the
			// chosen type reports isInputValid, or, in apply mode, if either agreement is
			// unchecked. The result is then combined with !anyInputFilled.
			if (hasCreditGroup && hasDebitGroup)
			{
				ArrayList<UPItemTextInput> inputs = null;
				if (2 == cardType)
					inputs = creditInputs;
				else if (3 == cardType)
					inputs = debitInputs;
				if (inputs != null)
				{
					boolean enabled = true;
					for (final UPItemTextInput item : inputs)
						if (item.isInputValid())
						{
							enabled = false;
							break;
						}
					if (actionType == 0 && !(bankProtocolCheck.isChecked()
							&& unionPayProtocolCheck.isChecked()))
						enabled = false;
					confirmButton.setEnabled(enabled && !anyInputFilled());
				}
			}
			// A typed SMS code is cleared and confirm disabled after a switch, because the SMS
			// request sent the PAN of the type selected at that time.
			if (cardHolderInputs.contains(smsCodeItem)
					&& !TextUtils.isEmpty(smsCodeItem.getEditText().getText()
							.toString()))
			{
				smsCodeItem.setErrorState(false);
				smsCodeItem.setValue("");
				confirmButton.setEnabled(false);
			}
		}
	};
	/**
	 * Turns the selected position into a two-digit id type code: index 0 gives "01", index 7 gives
	 * "99" instead of "08", and index 9 gives "10".
	 */
	CardSelectListener certTypeListener = new CardSelectListener()
	{
		@Override
		public void onDaySelected(int index)
		{
			trackEventName("TSM_newcard_select_certytype");
			String certType = String.valueOf(index + 1);
			if (8 == index + 1)
				certType = "99";
			else if (certType.length() < 2)
				certType = "0" + certType;
			idNoItem.setErrorState(false);
			idTypeSelector.setValue(certType);
		}
	};

	/**
	 * Returns true as soon as any registered input reports isInputValid. It checks the card holder
	 * inputs, then only the list of the current cardType (neither list while cardType is 1), then
	 * the account inputs.
	 */
	private boolean anyInputFilled()
	{
		for (final UPItemTextInput item : cardHolderInputs)
			if (item.isInputValid())
				return true;
		if (2 == cardType)
		{
			for (final UPItemTextInput item : creditInputs)
				if (item.isInputValid())
					return true;
		}
		else if (3 == cardType)
			for (final UPItemTextInput item : debitInputs)
				if (item.isInputValid())
					return true;
		for (final UPItemTextInput item : accountInputs)
			if (item.isInputValid())
				return true;
		return false;
	}

	/**
	 * Repeats the step recorded in currentRequest. A task 19 failure reloads the fields for the
	 * current mode, 1002 restarts the whole chain with a new SeManager, and 1003 reads the card
	 * again.
	 */
	@Override
	protected final void onRetry()
	{
		super.onRetry();
		switch (currentRequest)
		{
		case 19:
			if (actionType == 0)
			{
				showLoadingWithColor(-1);
				loadTransElements("0101");
			}
			else if (1 == actionType)
			{
				showLoadingWithColor(-1);
				loadTransElements("0112");
			}
			break;
		case 1002:
			showProgressDialog(LocalStrings.getString("tip_loading"));
			onCancel2();
			break;
		case 1003:
			showProgressDialog(LocalStrings.getString("tip_loading"));
			onScanPhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the account type selector from the bind_card_type array, with each entry's text also
	 * used as its value, and selects the first entry. It runs only when both groups exist, and the
	 * caller then shows the credit view to match index 0. An empty array would fail at
	 * certTypes[0].
	 */
	final void onCancel()
	{
		cardTypeNames.clear();
		String[] certTypes = getResources().getStringArray(
				R.array.bind_card_type);
		SelectorItem[] items = new SelectorItem[certTypes.length];
		for (int i = 0; i < items.length; i++)
		{
			final SelectorItem item = new SelectorItem();
			item.leftText = certTypes[i];
			item.value = certTypes[i];
			items[i] = item;
			cardTypeNames.add(certTypes[i]);
		}
		accountTypeSelector.setItems(items);
		accountTypeSelector.setValue(certTypes[0]);
	}

	/**
	 * Picks tip_format_null when the input reports isInputValid and the format-error tip
	 * otherwise. The chosen text is filled with the field's getText2 label via String.format, and
	 * the field is marked in error.
	 */
	private void showInputError(final UPItemTextInput input)
	{
		final String tip = LocalStrings.getString("tip_your_format_error");
		String msg = input.isInputValid() ? LocalStrings
				.getString("tip_format_null") : tip;
		showConfirmDialog(0, String.format(msg, input.getText2()), LocalStrings
				.getString("btn_iknow"), null);
		input.setErrorState(true);
	}

	/**
	 * Checks are chosen by the field name set in the task 19 handler, so a widget whose field name
	 * was never set falls through to its own isValid check.
	 */
	private boolean validateInput(final UPItemTextInput input)
	{
		if ("idNo".equals(input.getFieldName()))
		{
			// The id number check depends on the selector: type "01" uses id mode 0 and every
			// other type uses mode 1, set just before isValid runs.
			if ("01".equals(idTypeSelector.getSelectedValue()))
				((UPItemID)input).setIdType(0);
			else
				((UPItemID)input).setIdType(1);
			if (!input.isValid())
			{
				showInputError(input);
				return false;
			}
		}
		else if ("accountLimit".equals(input.getFieldName()))
		{
			// The account limit and the SMS code are matched against regular expressions taken
			// from LocalStrings instead of the widget's own isValid.
			if (!input.getValue().toString().matches(
					LocalStrings.getString("regex_account_limit")))
			{
				showInputError(input);
				return false;
			}
		}
		else if ("smsAuthCode".equals(input.getFieldName()))
		{
			if (!input.getValue().toString().matches(
					LocalStrings.getString("regex_sms_code")))
			{
				showInputError(input);
				return false;
			}
		}
		else if (!input.isValid())
		{
			showInputError(input);
			return false;
		}
		return true;
	}

	/**
	 * Error states are cleared field by field just before each check. The order is the chosen card
	 * type's inputs, then card holder inputs, then, in apply mode only, the account inputs.
	 */
	private boolean validateAllInputs()
	{
		ArrayList<UPItemTextInput> inputs = null;
		if (2 == cardType)
			inputs = creditInputs;
		else if (3 == cardType)
			inputs = debitInputs;
		if (inputs != null)
			for (final UPItemTextInput item : inputs)
			{
				item.setErrorState(false);
				if (!validateInput(item))
					return false;
			}
		for (final UPItemTextInput item : cardHolderInputs)
		{
			item.setErrorState(false);
			if (!validateInput(item))
				return false;
		}
		if (actionType == 0)
			for (final UPItemTextInput item : accountInputs)
			{
				item.setErrorState(false);
				if (!validateInput(item))
					return false;
			}
		return true;
	}

	/**
	 * Reads the card for this aid; the result in tsmCallback case 1003 always continues with
	 * loading the delete fields.
	 */
	final void onScanPhoto()
	{
		final UPLocalCardInfoParam param = new UPLocalCardInfoParam();
		param.setAppAid(appAid);
		currentRequest = 1003;
		tsmService.executeTask(1003, param);
	}

	/**
	 * Only dialog 1, the delete confirmation shown by the confirm button, sends a request; other
	 * dialog ids do nothing here beyond the base handling.
	 */
	@Override
	public final void onConfirmed(final UPID upid)
	{
		super.onConfirmed(upid);
		switch (upid.getID())
		{
		case 1:
		{
			showProgressDialog(LocalStrings.getString("tip_processing"));
			final UPAppDeleteParam param = new UPAppDeleteParam();
			param.setSeId(dataEngine.getSeInfo().getKey());
			param.setAppAid(appAid);
			param.setAppVersion(appVersion);
			// The balance is sent only when the card info has a non-empty balance value and the
			// loaded fields listed ecashBalance.
			if (!TextUtils.isEmpty(cardInfo.getBalanceValue()) && hasEcashBalance)
				param.setBalance(cardInfo.getBalanceValue());

			// The account and card holder parts are built the same way as in the apply request, so
			// changes to one usually need the other.
			if (2 == cardType)
			{
				final UPCreditAccountInfo creditAccountInfo = new UPCreditAccountInfo();
				creditAccountInfo.setCvn2(cvn2Item.getInputText());
				creditAccountInfo.setExpiryDate(expiryDateItem.getDateValue());
				String me = creditPanItem.getInputText();
				me = me.replace(" ", "");
				creditAccountInfo.setPan(me);
				param.setCreditAccountInfo(creditAccountInfo);
			}
			else if (3 == cardType)
			{
				final UPDebitAccountInfo debitAccountInfo = new UPDebitAccountInfo();
				String pan = debitPanItem.getInputText().replace(" ", "");
				debitAccountInfo.setPan(pan);
				if (debitInputs.contains(pinItem))
					debitAccountInfo.setPin(UPTsmMessageFactory.encryptPwd(IJniInterface.getPin(), pan));
				param.setDebitAccountInfo(debitAccountInfo);
			}
			param.setCardType(cardType);

			final UPCardHolderInfo cardHolderInfo = new UPCardHolderInfo();
			cardHolderInfo
					.setCardHolderName(cardHolderNameItem.getInputText());
			cardHolderInfo.setIdNo(idNoItem.getInputText());
			if (idTypeSelector.getVisibility() == View.VISIBLE)
				cardHolderInfo
						.setIdType(idTypeSelector.getSelectedValue());
			else if (cardHolderInputs.contains(idNoItem))
				cardHolderInfo.setIdType("01");
			cardHolderInfo.setMsisdn(mobileItem.getInputText().replace(" ", ""));
			cardHolderInfo.setSmsAuthCode(smsCodeItem.getInputText());
			param.setCardHolderInfo(cardHolderInfo);

			// The progress dialog stays until tsmCallback case 6 dismisses it.
			tsmService.executeTask(6, param);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Keeps smsInProgress in step with the countdown so the mobile-field watcher does not
	 * re-enable sending while it runs.
	 */
	SmsCountdownListener smsCountdownListener = new SmsCountdownListener()
	{
		@Override
		public void onCountdownStart()
		{
			smsInProgress = true;
			smsCodeItem.setSendEnabled(false);
		}

		@Override
		public void onCountdownFinish()
		{
			smsInProgress = false;
			// At the end of the countdown the send button follows !mobileItem.isInputValid(),
			// while the text watcher uses whether the mobile text is empty.
			smsCodeItem.setSendEnabled(!mobileItem.isInputValid());
		}
	};

	/**
	 * The one listener for every task this screen sends; the id passed in is the task id given to
	 * executeTask, and each case reads "resp", where "0000" means success.
	 */
	private ICCardCallback tsmCallback = new ICCardCallback()
	{
		@Override
		public void onResult(final int id, final Bundle bundle)
		{
			String tip;
			switch (id)
			{
			case 1002:
			{
				final String resp = bundle.getString("resp");
				// On success the chain continues: apply mode loads the "0101" fields, and delete
				// mode first reads the card with task 1003.
				if ("0000".equals(resp))
				{
					if (actionType == 0)
					{
						dismissDialogs();
						showLoadingWithColor(-1);
						loadTransElements("0101");
					}
					else if (1 == actionType)
						onScanPhoto();
				}
				else
				{
					// On failure the load-fail view is shown; since currentRequest is still 1002,
					// a retry builds a new SeManager and starts over.
					dismissDialogs();
					showLoadFailDefault();
				}
			}
				break;
			case 7:
			{
				final String resp = bundle.getString("resp");
				dismissDialogs();
				if ("0000".equals(resp))
				{
					trackEventName("TSM_newcard_succeed");
					tip = LocalStrings.getString("apply_success");
					showToastWithIconMessage(tip);
					// Success reports RESULT_OK and closes the screen. On failure the screen stays
					// open and the toast shows the returned "msg", or a default text when it is
					// empty.
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					String msg = bundle.getString("msg");
					trackEventSimple("TSM_newcard_fail", PayConstants.errorKeys,
							new Object[] { bundle.getString("resp"), msg });
					if (TextUtils.isEmpty(msg))
					{
						tip = LocalStrings.getString("apply_fail");
						showToastWithIconMessage(tip);
					}
					else
						showToastWithIconMessage(msg);
				}
			}
				break;
			case 6:
			{
				final String resp = bundle.getString("resp");
				dismissDialogs();
				if ("0000".equals(resp))
				{
					tip = LocalStrings.getString("del_success");
					showToastWithIconMessage(tip);
					// Clears the engine's current app aid when it is the one just deleted, so the
					// engine no longer records the removed application as current.
					final String currentAid = dataEngine.getCurrentAppAid();
					if (!TextUtils.isEmpty(currentAid)
							&& currentAid.equals(appAid))
						dataEngine.setCurrentAppAid("");
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					String msg = bundle.getString("msg");
					if (TextUtils.isEmpty(msg))
					{
						tip = LocalStrings.getString("del_fail");
						showToastWithIconMessage(tip);
					}
					else
						showToastWithIconMessage(msg);
				}
			}
				break;
			case 19:
			{
				final String resp = bundle.getString("resp");
				if ("0000".equals(resp))
				{
					// A null or empty group list leaves the form as it is and skips all the
					// button, selector and divider setup below.
					showContent();
					final UPTransElsResult transElsResult = (UPTransElsResult)bundle
							.getSerializable("msg");
					final UPTransGroup[] groups = transElsResult.getGroups();
					if (groups == null || groups.length == 0)
						break;
					for (int i = 0; i < groups.length; i++)
					{
						final String label = groups[i].getGroupLabel();
						final UPAttributes[] attributes = groups[i]
								.getAttributes();
						// A field is shown and registered only when its label matches and
						// getIsHidden returns true. Each registered widget becomes its own
						// EditText's tag so the shared inputWatcher can reach it.
						if ("creditAccountInfo".equals(label))
						{
							creditAccountView.setVisibility(View.VISIBLE);
							for (final UPAttributes attribute : attributes)
							{
								final String name = attribute.getAttrLabel();
								final String nameDesc = attribute.getAttrName();
								if ("pan".equals(name)
										&& attribute.getIsHidden())
								{
									creditPanItem.setVisibility(View.VISIBLE);
									creditPanItem.setDisplayText(nameDesc);
									creditPanItem.setFieldName(name);
									creditPanItem.getEditText().setTag(
											creditPanItem);
									creditPanItem
											.addTextListener(inputWatcher);
									creditInputs.add(creditPanItem);
									// In delete mode the PAN is filled in from the card info read
									// by task 1003.
									if (1 == actionType)
										creditPanItem.setValue(cardInfo
												.getPan());
								}
								else if ("expiryDate"
										.equals(name)
										&& attribute.getIsHidden())
								{
									expiryDateItem.setVisibility(View.VISIBLE);
									// The expiry date uses the two-digit year then month format,
									// so December 2027 becomes "2712".
									expiryDateItem
											.setDateFormat("yyMM");
									expiryDateItem.setDisplayText(nameDesc);
									expiryDateItem.setFieldName(name);
									expiryDateItem.getEditText().setTag(
											expiryDateItem);
									expiryDateItem
											.addTextListener(inputWatcher);
									creditInputs.add(expiryDateItem);
								}
								else if ("cvn2"
										.equals(name)
										&& attribute.getIsHidden())
								{
									cvn2Item.setVisibility(View.VISIBLE);
									cvn2Item.setDisplayText(nameDesc);
									cvn2Item.setFieldName(name);
									cvn2Item.getEditText().setTag(cvn2Item);
									cvn2Item.addTextListener(inputWatcher);
									creditInputs.add(cvn2Item);
								}
								// This flag is set for every attribute in the group, whether or
								// not one of the fields above matched it.
								hasVisibleFields = true;
							}
							hasCreditGroup = true;
						}
						if ("debitAccountInfo".equals(label))
						{
							debitAccountView.setVisibility(View.VISIBLE);
							for (final UPAttributes attribute : attributes)
							{
								final String name = attribute.getAttrLabel();
								final String nameDesc = attribute.getAttrName();
								if ("pan".equals(name)
										&& attribute.getIsHidden())
								{
									debitPanItem.setVisibility(View.VISIBLE);
									debitPanItem.setDisplayText(nameDesc);
									debitPanItem.setFieldName(name);
									debitPanItem.getEditText().setTag(
											debitPanItem);
									debitPanItem.addTextListener(inputWatcher);
									debitInputs.add(debitPanItem);
									if (1 == actionType)
										debitPanItem.setValue(cardInfo
												.getPan());
								}
								else if ("pin".equals(name)
										&& attribute.getIsHidden())
								{
									pinItem.setVisibility(View.VISIBLE);
									pinItem.setDisplayText(nameDesc);
									pinItem.setFieldName(name);
									pinItem.getEditText().setTag(pinItem);
									pinItem.addTextListener(inputWatcher);
									debitInputs.add(pinItem);
								}
								hasVisibleFields = true;
							}
							hasDebitGroup = true;
						}
						if ("cardHolderInfo".equals(label))
						{
							cardHolderView.setVisibility(View.VISIBLE);
							for (final UPAttributes attribute : attributes)
							{
								final String name = attribute.getAttrLabel();
								final String nameDesc = attribute.getAttrName();
								if ("cardHolderName"
										.equals(name)
										&& attribute.getIsHidden())
								{
									cardHolderNameItem.setVisibility(View.VISIBLE);
									cardHolderNameItem.setDisplayText(nameDesc);
									cardHolderNameItem.setFieldName(name);
									cardHolderNameItem.getEditText().setTag(
											cardHolderNameItem);
									cardHolderNameItem
											.addTextListener(inputWatcher);
									cardHolderInputs.add(cardHolderNameItem);
								}
								else if ("idType"
										.equals(name)
										&& attribute.getIsHidden())
								{
									// The selector values are codes built from each entry's
									// position, so the first entry is "01"; the first code is
									// selected at once so a value is always present.
									idTypeSelector.setVisibility(View.VISIBLE);
									idTypeSelector
											.setOnSelectListener(certTypeListener);
									idTypeSelector.setFieldName(name);
									idTypeSelector.setDisplayText(nameDesc);
									idTypeSelector.setTitle(nameDesc);
									certTypeNames.clear();
									final String[] certTypes = getResources()
											.getStringArray(R.array.bind_card_certType);
									final SelectorItem[] items = new SelectorItem[certTypes.length];
									for (int index = 0; index < items.length; index++)
									{
										final SelectorItem item = new SelectorItem();
										item.leftText = certTypes[index];
										String certType = String
												.valueOf(index + 1);
										if (certType.length() < 2)
											certType = "0" + certType;
										item.value = certType;
										items[index] = item;
										certTypeNames.add(certTypes[index]);
									}
									idTypeSelector.setItems(items);
									idTypeSelector
											.setValue(items[0].value);
								}
								else if ("idNo"
										.equals(name) && attribute.getIsHidden())
								{
									// The long id limit is applied before the field is shown; the
									// watcher further caps the text at 20 bytes.
									idNoItem.setLongIdLimit();
									idNoItem.setVisibility(View.VISIBLE);
									idNoItem.setDisplayText(nameDesc);
									idNoItem.setFieldName(name);
									idNoItem.getEditText().setTag(idNoItem);
									idNoItem.addTextListener(inputWatcher);
									cardHolderInputs.add(idNoItem);
								}
								else if ("msisdn"
										.equals(name)
										&& attribute.getIsHidden())
								{
									mobileItem.setVisibility(View.VISIBLE);
									mobileItem.setDisplayText(nameDesc);
									mobileItem.setFieldName(name);
									mobileItem.getEditText().setTag(mobileItem);
									mobileItem.addTextListener(inputWatcher);
									cardHolderInputs.add(mobileItem);
								}
								else if ("smsAuthCode"
										.equals(name)
										&& attribute.getIsHidden())
								{
									smsCodeItem.setVisibility(View.VISIBLE);
									smsCodeItem.setDisplayText(nameDesc);
									smsCodeItem.setFieldName(name);
									smsCodeItem.setGravityValue(1);
									smsCodeItem.getEditText().setTag(
											smsCodeItem);
									smsCodeItem.addTextListener(inputWatcher);
									// Sending starts disabled; the watcher enables it once the
									// mobile field has text and no countdown is running.
									smsCodeItem.setSendEnabled(false);
									smsCodeItem
											.setCountdownListener(smsCountdownListener);
									smsCodeItem
											.setSmsClickListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													// An SMS code is only requested for a valid mobile
													// number and, for card type 2 or 3, a valid PAN of
													// that type. Any other cardType sends an empty PAN.
													// The result is handled in tsmCallback case 16.
													if (mobileItem.isValid())
													{
														String pan = "";
														if (2 == cardType)
														{
															if (!creditPanItem
																	.isValid())
															{
																showInputError(
																		creditPanItem);
																return;
															}
															pan = creditPanItem
																	.getPan();
														}
														else if (3 == cardType)
														{
															if (!debitPanItem
																	.isValid())
															{
																showInputError(
																		debitPanItem);
																return;
															}
															pan = debitPanItem
																	.getPan();
														}
														showProgressDialog(
																LocalStrings
																		.getString("tip_processing"));
														UPPhoneAuthCodeParam param = new UPPhoneAuthCodeParam();
														param.setAppAid(appAid);
														param
																.setAppVersion(appVersion);
														param.setPan(pan);
														param.setMsisdn(mobileItem
																.getMobileNumber());
														param.setSeId(dataEngine.getSeInfo().getKey());
														tsmService
																.executeTask(
																		16,
																		param);
													}
													else
														showInputError(mobileItem);
												}
											});
									cardHolderInputs.add(smsCodeItem);
									needsSmsCode = true;
								}
								hasVisibleFields = true;
							}
						}
						// This group is accepted only in apply mode. In delete mode it aborts
						// loading with the load-fail view, a toast and pendingErrorCode 19, and
						// the return skips all setup after the loop.
						if ("applyAccountInfo".equals(label))
							if (0 == actionType)
							{
								accountInfoView.setVisibility(View.VISIBLE);
								for (final UPAttributes attribute : attributes)
								{
									final String name = attribute
											.getAttrLabel();
									final String nameDesc = attribute
											.getAttrName();
									if ("accountLimit"
											.equals(name)
											&& attribute.getIsHidden())
									{
										accountLimitItem
												.setVisibility(View.VISIBLE);
										accountLimitItem
												.setDisplayText(nameDesc);
										accountLimitItem.setFieldName(name);
										accountLimitItem.getEditText()
												.setTag(accountLimitItem);
										accountLimitItem
												.addTextListener(inputWatcher);
										accountInputs.add(accountLimitItem);
										hasVisibleFields = true;
									}
								}
							}
							else if (1 == actionType)
							{
								showLoadFailDefault();
								pendingErrorCode = 19;
								tip = LocalStrings
										.getString("toast_load_trans_fail");
								showToastWithIconMessage(tip);
								return;
							}
						// The reverse rule applies here: this group aborts loading in apply mode,
						// while in delete mode it is only scanned for a shown ecashBalance
						// attribute.
						if ("commonInfo".equals(label))
							if (actionType == 0)
							{
								showLoadFailDefault();
								pendingErrorCode = 19;
								tip = LocalStrings
										.getString("toast_load_trans_fail");
								showToastWithIconMessage(tip);
								return;
							}
							else if (1 == actionType)
								for (final UPAttributes attribute : attributes)
								{
									final String name = attribute
											.getAttrLabel();
									final boolean isHidden = attribute
											.getIsHidden();
									if ("ecashBalance"
											.equals(name) && isHidden)
										hasEcashBalance = true;
								}
					}
					// With nothing to fill in, confirm is enabled right away; otherwise it waits
					// for the watcher and the agreement listeners.
					if (!hasVisibleFields)
						confirmButton.setEnabled(true);
					if (actionType == 0)
					{
						// When both groups exist, the selector is shown with credit as the
						// default, so cardType becomes 2. With a single group, the tip names that
						// card kind and cardType follows it.
						if (hasCreditGroup && hasDebitGroup)
						{
							accountTypeSelector.setVisibility(View.VISIBLE);
							accountTypeSelector.setOnSelectListener(
									accountTypeListener);
							onCancel();
							creditAccountView.setVisibility(View.VISIBLE);
							debitAccountView.setVisibility(View.GONE);
							supportAccountText.setVisibility(View.VISIBLE);
							applyTipText.setVisibility(View.GONE);
							cardType = 2;
						}
						else if (hasCreditGroup)
						{
							supportAccountText.setVisibility(View.VISIBLE);
							applyTipText.setVisibility(View.VISIBLE);
							applyTipText.setText(LocalStrings
									.getString("tip_credit_card"));
							cardType = 2;
						}
						else if (hasDebitGroup)
						{
							supportAccountText.setVisibility(View.VISIBLE);
							applyTipText.setVisibility(View.VISIBLE);
							applyTipText.setText(LocalStrings
									.getString("tip_debit_card"));
							cardType = 3;
						}
					}
					else if (1 == actionType)
					{
						// Delete mode shows the card balance read by task 1003, or the default
						// balance set when no card info came back.
						ecashBalanceText.setVisibility(View.VISIBLE);
						ecashBalanceText.setText(String.format(LocalStrings
								.getString("label_cash_balance"), cardInfo
								.getFormattedBalance()));
						if (hasCreditGroup && hasDebitGroup)
						{
							accountTypeSelector.setVisibility(View.VISIBLE);
							accountTypeSelector
									.setOnSelectListener(accountTypeListener);
							onCancel();
							creditAccountView.setVisibility(View.VISIBLE);
							debitAccountView.setVisibility(View.GONE);
							cardType = 2;
						}
						else if (hasCreditGroup)
							cardType = 2;
						else if (hasDebitGroup)
							cardType = 3;
					}
					// An SMS field needs the PAN fields of every offered type plus the mobile
					// field, because the send handler reads them. Without them loading counts as
					// failed.
					if (needsSmsCode)
					{
						needsSmsCode = false;
						boolean ok = false;
						if (hasCreditGroup && hasDebitGroup)
						{
							if (creditInputs.contains(creditPanItem)
									&& debitInputs.contains(debitPanItem)
									&& cardHolderInputs.contains(mobileItem))
								ok = true;
						}
						else if (hasDebitGroup)
						{
							if (debitInputs.contains(debitPanItem)
									&& cardHolderInputs.contains(mobileItem))
								ok = true;
						}
						else if (hasCreditGroup)
							if (creditInputs.contains(creditPanItem)
									&& cardHolderInputs.contains(mobileItem))
								ok = true;
						if (!ok)
						{
							showLoadFailDefault();
							pendingErrorCode = 19;
							tip = LocalStrings.getString("toast_load_trans_fail");
							showToastWithIconMessage(tip);
							return;
						}
					}
					// size1 counts account inputs, size2 card holder, size3 debit and size4
					// credit. For example, 3 holder, 2 debit and 0 credit fields show only the
					// debit divider, and the holder divider appears only when account inputs also
					// exist.
					int size1 = accountInputs.size();
					int size2 = cardHolderInputs.size();
					int size3 = debitInputs.size();
					int size4 = creditInputs.size();
					if (size1 > 0 && size2 > 0)
						cardHolderDivider.setVisibility(View.VISIBLE);
					if (size2 > 0 && size4 > 0 && size3 > 0)
					{
						creditDivider.setVisibility(View.VISIBLE);
						debitDivider.setVisibility(View.VISIBLE);
					}
					else if (size2 > 0 && size3 > 0)
						debitDivider.setVisibility(View.VISIBLE);
					else if (size2 > 0 && size4 > 0)
						creditDivider.setVisibility(View.VISIBLE);
				}
				else
					showLoadFailDefault();
			}
				break;
			case 1003:
			{
				// A null result gives a default card info built from localized texts, with the
				// balance formatted through getFormatCurrency using a 0.01f factor.
				final AbsPBOCManager.CardInfo info = bundle
						.getParcelable("msg");
				dismissDialogs();
				if (info == null)
				{
					cardInfo = new AbsPBOCManager.CardInfo();
					cardInfo.setPan(LocalStrings
							.getString("label_card_default_num"));
					String balance = LocalStrings
							.getString("label_card_default_balance_value");
					cardInfo.setBalance(balance);
					cardInfo.setFormattedBalance(UPTsmUtils.getFormatCurrency(balance, 0.01f));
				}
				else
					cardInfo = info;
				// Whatever the card read returned, loading continues with the delete fields.
				showLoadingWithColor(-1);
				loadTransElements("0112");
			}
				break;
			case 16:
			{
				final String resp = bundle.getString("resp");
				dismissDialogs();
				if ("0000".equals(resp))
				{
					final UPPhoneAuthCodeResult authCodeResult = (UPPhoneAuthCodeResult)bundle
							.getSerializable("msg");
					// On success the send button is reset and the returned expiry note is shown;
					// on failure only a toast appears and the countdown state is left alone.
					smsCodeItem.resetButton();
					expireNoteText.setText(authCodeResult.getExpireNote());
					expireNoteText.setVisibility(View.VISIBLE);
				}
				else
				{
					tip = LocalStrings.getString("toast_send_sms_fail");
					showToastWithIconMessage(tip);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new SeManager is created on each call and its callback is attached before the task is
	 * sent, so the 1002 result reaches tsmCallback. currentRequest is recorded for retry.
	 */
	private void onCancel2()
	{
		tsmService = new SeManager(getApplicationContext());
		tsmService.setListener(tsmCallback);
		currentRequest = 1002;
		tsmService.executeTask(1002, new Object[0]);
	}

	/**
	 * One watcher is shared by every registered field; target.getTag() holds the field widget set
	 * when task 19 registered it.
	 */
	EditTextWatcher inputWatcher = new EditTextWatcher()
	{
		@Override
		public void onTextChanging(final UPEditText target, CharSequence s,
				int start, int before, int count)
		{
			// Matches the target against each widget's EditText by view id and sends an analytics
			// event only when that field has focus and reports isInputValid.
			if (target.getId() == creditPanItem.getEditText()
					.getId()
					&& creditPanItem.hasFocus()
					&& creditPanItem.isInputValid())
				trackEventName("TSM_newcard_input_bankNO");
			else if (target.getId() == debitPanItem.getEditText()
					.getId()
					&& debitPanItem.hasFocus()
					&& debitPanItem.isInputValid())
				trackEventName("TSM_newcard_input_bankNO");
			else if (target.getId() == pinItem.getEditText().getId()
					&& pinItem.hasFocus() && pinItem.isInputValid())
				trackEventName("TSM_newcard_input_passwd");
			else if (target.getId() == cardHolderNameItem
					.getEditText().getId()
					&& cardHolderNameItem.hasFocus()
					&& cardHolderNameItem.isInputValid())
				trackEventName("TSM_newcard_input_name");
			else if (target.getId() == idNoItem.getEditText().getId()
					&& idNoItem.hasFocus() && idNoItem.isInputValid())
				trackEventName("TSM_newcard_input_certNO");
		}

		@Override
		public void onTextChangedAt(final UPEditText target, CharSequence text,
				int start, int before, int count)
		{
			((UPItemTextInput)target.getTag()).setErrorState(false);
			// In apply mode the button changes only while both agreements are checked; otherwise
			// it keeps the disabled state the check listeners set. In delete mode it always
			// follows !anyInputFilled.
			if (confirmButton != null)
				if (actionType == 0)
				{
					if (bankProtocolCheck.isChecked()
							&& unionPayProtocolCheck.isChecked())
						confirmButton.setEnabled(!anyInputFilled());
				}
				else if (1 == actionType)
					confirmButton.setEnabled(!anyInputFilled());
		}

		// For id numbers, the character just before the last one is removed until the text encodes
		// to at most 20 bytes in the default charset; 21 single-byte characters need one removal.
		// For the mobile field, sending is enabled when the text is non-empty and no countdown
		// runs.
		@Override
		public void onTextEdited(final UPEditText target, Editable text)
		{
			// ID numbers are limited to 20 bytes
			if (target.getTag() instanceof UPItemID)
				while (20 < text.toString().getBytes().length)
					text.delete(text.length() - 2, text.length() - 1);
			else if (target.getTag() instanceof UPItemMobile)
				if (smsCodeItem != null)
					smsCodeItem.setSendEnabled(!TextUtils.isEmpty(mobileItem
							.getInputText())
							&& !smsInProgress);
		}
	};

	/**
	 * Fixed page name "TSMApplyView", used for both apply and delete mode.
	 */
	@Override
	protected final String getPageName()
	{
		return "TSMApplyView";
	}
}
