/*
 * Runs one screen in two modes chosen by the intent extra transElsType: 0 applies for a card and 1
 * removes an installed one. In mode 1 the local card info is read first, and its number and
 * balance are kept before the trans elements are requested. Each result is dispatched by message
 * type in onRequestResult. The returned groups decide which inputs are shown and which are added
 * to the per-group lists that hasEmptyInput, validateAllInputs and updateSubmitButton walk.
 * applyCard and onItemSelected(1) then build their request params from those same fields, and a
 * failed load stores pendingAction so onLoaded can retry it.
 */
package com.unionpay.client3.tsm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.tsm.data.UPAccountInfo;
import com.unionpay.tsm.data.UPAttributes;
import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPCreditAccountInfo;
import com.unionpay.tsm.data.UPDebitAccountInfo;
import com.unionpay.tsm.data.UPTransGroup;
import com.unionpay.tsm.data.io.result.UPPhoneAuthCodeResult;
import com.unionpay.tsm.data.io.result.UPTransElsResult;
import com.unionpay.tsm.data.param.UPAppApplyParam;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPGetTransElementsParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.UPTsmMessageFactory;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.CategoryChangeListener;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.ui.UPItemCVN2;
import com.unionpay.ui.UPItemDateTime;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemID;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPItemPan;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPItemSmsCode;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.ui.UPTextView;
import com.unionpay.ui.UPUnderLineTextView;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

public class UPActivityCardApply extends UPActivityTsmBase {
	/**
	 * Message type of the trans elements result. It is also the value stored in pendingAction when
	 * that load fails, so onLoaded knows to request the elements again.
	 */
	private static final int STATE_GET_TRANS_ELEMENTS = 19;
	/**
	 * Message type of the local card info result, whose Bundle carries an AbsPBOCManager.CardInfo
	 * under the key "msg".
	 */
	private static final int STATE_GET_LOCAL_CARDINFO = 10001;

	String appAid;
	String appVersion;
	String appName;
	/**
	 * 0 takes the apply branches and 1 the remove branches; any other value skips both in onCreate
	 * and in result handling.
	 */
	int transElsType;// 发卡交易or更新交易

	/**
	 * Groups from the latest trans elements result; they are read only while that result is
	 * handled.
	 */
	private UPTransGroup[] transGroups;
	/**
	 * 2 selects creditInputs and 3 selects debitInputs in every check and request builder. The
	 * start value 1 matches neither, so only cardholder and account inputs count until a result
	 * sets it.
	 */
	int cardType; // 卡类型
	private String cardNumber;
	/**
	 * Raw balance from the local card info; it goes into the delete request only when the
	 * ecashBalance attribute was shown.
	 */
	private String balance;
	String balanceText;
	private boolean hasEcashBalance;
	boolean defaultCard;
	/**
	 * Holds the step that onLoaded should repeat after an error view.
	 */
	private int pendingAction;

	private boolean needsSmsCheck; // 是否有smsAuthCode
	boolean hasCreditGroup; // 是否有信用卡信息
	boolean hasDebitGroup; // 是否有储蓄卡信息
	/**
	 * Set as soon as any group loop visits an attribute. If it stays false, the submit button is
	 * enabled with nothing to fill.
	 */
	private boolean hasVisibleInput;

	private ArrayList<String> cardTypeNames;
	private ArrayList<String> idTypeNames;
	private CategoryChangeListener cardTypeListener;
	private CategoryChangeListener idTypeListener;
	private InputListener inputListener;

	LinearLayout creditLayout;
	LinearLayout debitLayout;
	private LinearLayout cardHolderLayout;
	private LinearLayout accountLimitLayout;
	private LinearLayout agreementLayout;
	private LinearLayout secondAgreementLayout;

	private UPTextView tipTitleView;
	private UPTextView tipTextView;
	private UPTextView balanceView;
	UPButton submitButton;

	private UPItemDownSelector cardTypeSelector;

	UPItemPan creditPanItem;
	UPItemDateTime expiryDateItem;
	UPItemCVN2 cvn2Item;

	UPItemPan debitPanItem;
	UPItemPin debitPinItem;

	UPItemMobile msisdnInput;
	UPItemID idNoInput;
	UPItemSmsCode smsCodeInput;
	UPItemTextInput cardHolderNameInput;
	UPItemDownSelector idTypeSelector;

	UPItemTextInput accountLimitInput;

	UPCheckBox agreementCheckBox;
	UPCheckBox secondAgreementCheckBox;

	/**
	 * These lists only ever receive the inputs of attributes the result asked to show, so checks
	 * and validation cover exactly the visible fields.
	 */
	ArrayList<UPItemTextInput> creditInputs;
	ArrayList<UPItemTextInput> debitInputs;
	ArrayList<UPItemTextInput> cardHolderInputs;
	ArrayList<UPItemTextInput> accountInputs;

	private UPUnderLineTextView agreementLink;
	private UPUnderLineTextView secondAgreementLink;

	private ImageView sectionIcon;
	private ImageView pinDivider;
	private ImageView creditDivider;

	private UPTextView smsExpireView;

	/**
	 * Lists and listeners are created here, before onCreate, so result handling can add to them
	 * without null checks.
	 */
	public UPActivityCardApply() {
		cardTypeNames = new ArrayList<String>();
		idTypeNames = new ArrayList<String>();

		appName = "";
		cardType = 1;
		hasCreditGroup = false;
		hasDebitGroup = false;

		cardHolderInputs = new ArrayList<UPItemTextInput>();
		creditInputs = new ArrayList<UPItemTextInput>();
		debitInputs = new ArrayList<UPItemTextInput>();
		accountInputs = new ArrayList<UPItemTextInput>();

		cardNumber = "";
		balance = "";
		balanceText = "";
		hasEcashBalance = false;

		needsSmsCheck = false;
		hasVisibleInput = false;

		defaultCard = false;

		cardTypeListener = new CardTypeSelectListener(this);
		idTypeListener = new IdTypeSelectListener(this);
		inputListener = new InputChangeListener(this);
	}

	/**
	 * A back press first closes the PIN keyboard popup if it is open; only when
	 * dismissKeyboardPopup returns false does the screen itself go back.
	 */
	@Override
	public void onBackPressed() {
		if (debitPinItem.dismissKeyboardPopup()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Reads the mode and app identity from the intent; appName and default_card are read only in
	 * mode 1. Tip views, account limit and agreement views are bound only in mode 0, and
	 * balanceView only in mode 1, so code that touches them must stay inside the matching mode
	 * branch. The remaining inputs are bound in both modes and stay hidden until a result shows
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_activity_card_apply);
		setLeftText(StringResources.getString("btn_back"));
		// get params from intent
		appAid = getIntent().getStringExtra("appAid");
		appVersion = getIntent().getStringExtra("appVersion");
		transElsType = getIntent().getIntExtra("transElsType", 0);
		if (1 == transElsType) {
			appName = getIntent().getStringExtra("appName");
			defaultCard = getIntent()
					.getBooleanExtra("default_card", false);
		}

		if (transElsType == 0) {
			setTitleText(StringResources.getString("title_card_apply"));

			tipTitleView = (UPTextView) findViewById(R.id.upTextTipTitle);
			tipTextView = (UPTextView) findViewById(R.id.upTextTip);

			accountLimitLayout = (LinearLayout) findViewById(R.id.upInputAccountLimitLayout);
			accountLimitInput = (UPItemTextInput) findViewById(R.id.upInputAccountLimit);
			accountLimitInput
					.setInputType(2);
			accountLimitInput.clearFilters();

			agreementLayout = (LinearLayout) findViewById(R.id.upInputAgreementLayout);
			agreementLayout.setVisibility(View.VISIBLE);
			agreementCheckBox = (UPCheckBox) findViewById(R.id.upCheckBoxAgreement);
			// Both agreement boxes start checked, so the agreements count as accepted unless the
			// user unticks them.
			agreementCheckBox.setChecked(true);
			agreementCheckBox.setOnCheckedListener(new AgreementCheckListener(this));
			agreementLink = (UPUnderLineTextView) findViewById(R.id.upAgreementLink);
			agreementLink
					.setTextColor(getResources().getColor(R.color.up_title));
			agreementLink.setOnClickListener(new AgreementLinkListener(this));

			secondAgreementLayout = (LinearLayout) findViewById(R.id.upInputSecondAgreementLayout);
			secondAgreementLayout.setVisibility(View.VISIBLE);
			secondAgreementCheckBox = (UPCheckBox) findViewById(R.id.upCheckBoxSecondAgreement);
			secondAgreementCheckBox.setChecked(true);
			secondAgreementCheckBox
					.setOnCheckedListener(new SecondAgreementCheckListener(this));
			secondAgreementLink = (UPUnderLineTextView) findViewById(R.id.upSecondAgreementLink);
			secondAgreementLink.setTextColor(getResources().getColor(
					R.color.up_title));
			secondAgreementLink
					.setOnClickListener(new SecondAgreementLinkListener(this));
		} else if (1 == transElsType) {
			setTitleText(StringResources.getString("title_uninstall_card"));
			balanceView = (UPTextView) findViewById(R.id.upTextBalance);
		}
		cardHolderLayout = (LinearLayout) findViewById(R.id.upInputNameLayout);
		cardHolderNameInput = (UPItemTextInput) findViewById(R.id.upInputName);
		cardHolderNameInput.clearFilters();
		idTypeSelector = (UPItemDownSelector) findViewById(R.id.upInputIdType);
		idNoInput = (UPItemID) findViewById(R.id.upInputIdNo);
		msisdnInput = (UPItemMobile) findViewById(R.id.upInputMobile);
		smsCodeInput = (UPItemSmsCode) findViewById(R.id.upInputSmsCode);
		smsExpireView = (UPTextView) findViewById(R.id.upSmsExpireTip);

		sectionIcon = (ImageView) findViewById(R.id.upSectionIcon);

		cardTypeSelector = (UPItemDownSelector) findViewById(R.id.upInputCardType);
		creditLayout = (LinearLayout) findViewById(R.id.upCreditInfoLayout);
		creditPanItem = (UPItemPan) findViewById(R.id.upInputCreditNo);
		expiryDateItem = (UPItemDateTime) findViewById(R.id.upInputCreditExpiryDate);
		cvn2Item = (UPItemCVN2) findViewById(R.id.upInputCreditCvn2);

		creditDivider = (ImageView) findViewById(R.id.upCreditDivider);

		debitLayout = (LinearLayout) findViewById(R.id.upDebitInfoLayout);
		debitPanItem = (UPItemPan) findViewById(R.id.upInputDebitNo);
		debitPinItem = (UPItemPin) findViewById(R.id.upInputPin);
		debitPinItem.setInputMode(1);

		pinDivider = (ImageView) findViewById(R.id.upPinDivider);

		submitButton = (UPButton) findViewById(R.id.upButtonCommit);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		showLoadingIndicator();

		showLoadingIndicator();
	}

	/**
	 * Builds the trans elements request from the app aid, version, the SE id and the given trans
	 * type. Callers here pass "0101" in mode 0 and "0112" in mode 1.
	 */
	private void requestTransElements(String transType) {
		UPGetTransElementsParam getTransElsParam = new UPGetTransElementsParam();
		getTransElsParam.setAppAid(appAid);
		getTransElsParam.setAppVersion(appVersion);
		getTransElsParam.setTransType(transType);
		getTransElsParam.setSeId(dataManager.getSeInfo().getSeId());
		getTransElements(getTransElsParam);
	}

	/**
	 * Sends the SMS auth code request for the given PAN and phone number. A successful reply is
	 * handled under message type 16, which starts the countdown and shows the expiry note.
	 */
	void requestSmsCode(String pan, String msisdn) {
		UPPhoneAuthCodeParam smsParam = new UPPhoneAuthCodeParam();
		smsParam.setAppAid(appAid);
		smsParam.setAppVersion(appVersion);
		smsParam.setPan(pan);
		smsParam.setMsisdn(msisdn);
		smsParam.setSeId(dataManager.getSeInfo().getSeId());
		sendPhoneAuthCode(smsParam);
	}

	// enables the submit button only when every input of the selected card type is filled
	void updateSubmitButton(int selectedCardType) {
		// Acts only when both card groups exist, because only then can the user switch card type.
		// For any type other than 2 or 3 the lists stay null and the button is left unchanged.
		// Cardholder and account inputs are not checked here.
		if (hasCreditGroup && hasDebitGroup) {
			ArrayList<UPItemTextInput> inputs = null;
			if (2 == selectedCardType) {
				inputs = creditInputs;
			} else if (3 == selectedCardType) {
				inputs = debitInputs;
			}
			if (inputs != null) {
				for (UPItemTextInput input : inputs) {
					if (input.isEmpty()) {
						submitButton.setEnabled(false);
						return;
					}
				}
				submitButton.setEnabled(true);
			}
		}
	}

	/**
	 * Returns true at the first empty input. Cardholder inputs are checked first, then the card
	 * group matching cardType, then account inputs. With cardType still 1, only the cardholder and
	 * account lists are checked.
	 */
	boolean hasEmptyInput() {
		for (UPItemTextInput input : cardHolderInputs) {
			if (input.isEmpty()) {
				return true;
			}
		}
		if (2 == cardType) {
			for (UPItemTextInput input : creditInputs) {
				if (input.isEmpty()) {
					return true;
				}
			}
		} else if (3 == cardType) {
			for (UPItemTextInput input : debitInputs) {
				if (input.isEmpty()) {
					return true;
				}
			}
		}
		for (UPItemTextInput input : accountInputs) {
			if (input.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the card group, then the cardholder inputs, then the account inputs (mode 0 only),
	 * and stops at the first failure so that only one error dialog appears. Each input's error
	 * flag is cleared just before it is checked, so inputs after the failing one keep whatever
	 * flag they had from an earlier pass.
	 */
	boolean validateAllInputs() {
		ArrayList<UPItemTextInput> cardInputs = null;
		if (2 == cardType) {
			cardInputs = creditInputs;
		} else if (3 == cardType) {
			cardInputs = debitInputs;
		}
		if (cardInputs != null) {
			for (UPItemTextInput input : cardInputs) {
				input.setError(false);
				if (!validateInput(input)) {
					return false;
				}
			}
		}
		for (UPItemTextInput input : cardHolderInputs) {
			input.setError(false);
			if (!validateInput(input)) {
				return false;
			}
		}
		if (transElsType == 0) {
			for (UPItemTextInput input : accountInputs) {
				input.setError(false);
				if (!validateInput(input)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the apply request with account type "1" and the limit taken from accountLimitInput.
	 * Card details are attached only for cardType 2 or 3. Spaces are stripped from the PAN, so
	 * "6222 0000 1111" is sent as "622200001111".
	 */
	void applyCard() {
		UPAppApplyParam applyParam = new UPAppApplyParam();
		applyParam.setSeId(dataManager.getSeInfo().getSeId());
		applyParam.setAppAid(appAid);
		applyParam.setAppVersion(appVersion);
		applyParam.setSeIdAliasTpye(dataManager.getSeInfo().getSeIdAliasType());
		UPAccountInfo accountInfo = new UPAccountInfo();
		accountInfo.setAccountType("1");
		accountInfo.setAccountLimit(accountLimitInput.getResultValue().toString());
		applyParam.setAccountInfo(accountInfo);
		if (2 == cardType) {
			UPCreditAccountInfo creditAccountInfo = new UPCreditAccountInfo();
			creditAccountInfo.setCvn2(cvn2Item.getContent());
			creditAccountInfo.setExpiryDate(expiryDateItem.getFormattedValue());
			creditAccountInfo.setPan(creditPanItem.getContent()
					.replace(" ", ""));
			applyParam.setCreditAccountInfo(creditAccountInfo);
		} else if (3 == cardType) {
			UPDebitAccountInfo debitAccountInfo = new UPDebitAccountInfo();
			String sPan = debitPanItem.getContent().replace(" ", "");
			debitAccountInfo.setPan(sPan);
			// A PIN is added only when the PIN attribute was shown; it is encrypted together with
			// the stripped PAN.
			if (debitInputs.contains(debitPinItem)) {
				debitAccountInfo.setPin(UPTsmMessageFactory
						.encryptPwd(UPMessageFactory.getPin(), sPan));
			}
			applyParam.setDebitAccountInfo(debitAccountInfo);
		}
		applyParam.setCardType(cardType);

		UPCardHolderInfo holderInfo = new UPCardHolderInfo();
		holderInfo.setCardHolderName(cardHolderNameInput.getContent());
		holderInfo.setIdNo(idNoInput.getContent());
		// The ID type comes from the selector when it is visible. Otherwise it is set to "01" only
		// if an ID number field was registered, and is left unset when neither holds.
		if (idTypeSelector.getVisibility() == View.VISIBLE) {
			holderInfo.setIdType(idTypeSelector.getText());
		} else {
			if (cardHolderInputs.contains(idNoInput)) {
				holderInfo.setIdType("01");
			}
		}
		holderInfo.setMsisdn(msisdnInput.getContent().replace(" ", ""));
		holderInfo.setSmsAuthCode(smsCodeInput.getContent());
		applyParam.setCardHolderInfo(holderInfo);

		applyApp(applyParam);
	}

	@Override
	protected final void onRequestResult(TsmMessage msg, Object result) {
		boolean isValid = false;
		super.onRequestResult(msg, result);
		switch (msg.getType()) {
		case STATE_GET_TRANS_ELEMENTS:
			UPTransElsResult transresult = (UPTransElsResult) result;
			transGroups = transresult.getGroups();

			// Content is shown before parsing, so it is already visible even when a group later
			// triggers the error view.
			showContent();

			// A null or empty group array shows the content but sets no flags, inputs or card
			// type.
			if ((null != transGroups) && (transGroups.length > 0)) {
				int groupSize = transGroups.length;
				for (int i = 0; i < groupSize; i++) {
					String groupLabel = transGroups[i].getGroupLabel();
					UPAttributes[] attributes = transGroups[i].getAttributes();
					// Groups are tested with separate ifs on the label, so each group matches at
					// most one branch and the order of groups does not matter.
					if ("creditAccountInfo".equals(groupLabel)) {
						this.creditLayout.setVisibility(View.VISIBLE);

						for (UPAttributes upAttr : attributes) {
							String attrLabel = upAttr.getAttrLabel();
							String attrName = upAttr.getAttrName();
							if ("pan".equals(attrLabel)) {
								// Only attributes whose getIsHidden() returns true get their view
								// shown, a listener attached and a place in the input list.
								if (upAttr.getIsHidden()) {
									creditPanItem.setVisibility(View.VISIBLE);
									creditPanItem.setTitle(attrName);
									creditPanItem.setLabelKey(attrLabel);
									creditPanItem.setInputListener(this.inputListener);
									creditInputs.add(creditPanItem);
									if (1 == transElsType) {
										// In mode 1 the PAN is prefilled with the number read from
										// the local card info; that read happens before this
										// request.
										creditPanItem.setContent(cardNumber);
									}
								}
							} else if ("expiryDate"
									.equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									expiryDateItem.setVisibility(View.VISIBLE);
									expiryDateItem
											.setDateFormat("yyMM");
									expiryDateItem.setTitle(attrName);
									expiryDateItem.setLabelKey(attrLabel);
									expiryDateItem.setInputListener(this.inputListener);
									creditInputs.add(expiryDateItem);
								}
							} else if ("cvn2".equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									cvn2Item.setVisibility(View.VISIBLE);
									cvn2Item.setTitle(attrName);
									cvn2Item.setLabelKey(attrLabel);
									cvn2Item.setInputListener(this.inputListener);
									creditInputs.add(cvn2Item);
								}
							}
							// This flag is set for every attribute in the group, including ones
							// that were not shown.
							hasVisibleInput = true;
						}

						hasCreditGroup = true;
					}

					if ("debitAccountInfo".equals(groupLabel)) {
						this.debitLayout.setVisibility(View.VISIBLE);
						for (UPAttributes upAttr : attributes) {
							String attrLabel = upAttr.getAttrLabel();
							String attrName = upAttr.getAttrName();
							if ("pan".equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									debitPanItem.setVisibility(View.VISIBLE);
									debitPanItem.setTitle(attrName);
									debitPanItem.setLabelKey(attrLabel);
									debitPanItem.setInputListener(this.inputListener);
									debitInputs.add(debitPanItem);
									if (1 == transElsType) {
										debitPanItem.setContent(cardNumber);
									}
								}
							} else if ("pin".equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									debitPinItem.setVisibility(View.VISIBLE);
									debitPinItem.setTitle(attrName);
									debitPinItem.setLabelKey(attrLabel);
									debitPinItem.setInputListener(this.inputListener);
									debitInputs.add(debitPinItem);
								}
							}
							hasVisibleInput = true;
						}
						hasDebitGroup = true;
					}

					if ("cardHolderInfo".equals(groupLabel)) {
						this.cardHolderLayout.setVisibility(View.VISIBLE);
						for (UPAttributes upAttr : attributes) {
							String attrLabel = upAttr.getAttrLabel();
							String attrName = upAttr.getAttrName();
							if ("cardHolderName".equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									cardHolderNameInput
											.setVisibility(View.VISIBLE);
									cardHolderNameInput.setTitle(attrName);
									cardHolderNameInput.setLabelKey(attrLabel);
									cardHolderNameInput
											.setInputListener(this.inputListener);
									cardHolderInputs.add(cardHolderNameInput);
								}
							} else if ("idType"
									.equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									idTypeSelector.setVisibility(View.VISIBLE);
									idTypeSelector
											.setCategoryChangeListener(idTypeListener);
									idTypeSelector
											.setLabelKey(attrLabel);
									idTypeSelector.setPrompt(attrName);
									idTypeSelector.setTitle(attrName);

									// The names list is cleared first so that a repeated result
									// does not duplicate entries.
									idTypeNames.clear();
									String[] IdTypeArray = getResources()
											.getStringArray(
													R.array.id_type_array);
									CardItem[] items = new CardItem[IdTypeArray.length];
									for (int j = 0; j < items.length; j++) {
										CardItem item = new CardItem();
										item.label = IdTypeArray[j];
										// The value is the one-based index zero-padded to two
										// digits: index 0 gives "01" and index 9 gives "10". The
										// default applied below is therefore "01", the same code
										// used when the selector is hidden.
										String iNum = String.valueOf(j + 1);
										if (iNum.length() < 2) {
											iNum = "0" + iNum;
										}
										item.value = iNum;
										items[j] = item;
										idTypeNames.add(IdTypeArray[j]);
									}
									idTypeSelector.setOptions(items);
									idTypeSelector.applyValue(items[0].value);
									idTypeSelector
											.setPrompt(StringResources
													.getString("text_credential_no"));
								}
							} else if ("idNo"
									.equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									idNoInput.setVisibility(View.VISIBLE);
									idNoInput.setTitle(attrName);
									idNoInput.setLabelKey(attrLabel);
									idNoInput.setInputListener(this.inputListener);
									cardHolderInputs.add(idNoInput);
								}
							} else if ("msisdn"
									.equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									msisdnInput.setVisibility(View.VISIBLE);
									msisdnInput.setTitle(attrName);
									msisdnInput.setLabelKey(attrLabel);
									msisdnInput.setInputListener(this.inputListener);
									cardHolderInputs.add(msisdnInput);
								}
							} else if ("smsAuthCode"
									.equals(attrLabel)) {
								if (upAttr.getIsHidden()) {
									smsCodeInput.setVisibility(View.VISIBLE);
									smsCodeInput.setTitle(attrName);
									smsCodeInput.setLabelKey(attrLabel);
									smsCodeInput.setInputType(1);
									smsCodeInput
											.setInputListener(this.inputListener);
									smsCodeInput
											.setSmsClickListener(new SmsSendListener(
													this));
									cardHolderInputs.add(smsCodeInput);
									// Marks that the SMS prerequisites must be checked once all
									// groups have been read.
									this.needsSmsCheck = true;
								}
							}
							hasVisibleInput = true;
						}
					}

					// Account limit is collected only in mode 0. In mode 1 this group aborts the
					// load, and flags set by earlier groups stay as they are.
					if ("applyAccountInfo".equals(groupLabel)) {
						if (transElsType == 0) {
							this.accountLimitLayout
									.setVisibility(View.VISIBLE);
							for (UPAttributes upAttr : attributes) {
								String attrLabel = upAttr.getAttrLabel();
								String attrName = upAttr.getAttrName();
								if ("accountLimit"
										.equals(attrLabel)) {
									if (upAttr.getIsHidden()) {
										accountLimitInput
												.setVisibility(View.VISIBLE);
										accountLimitInput.setTitle(attrName);
										accountLimitInput
												.setLabelKey(attrLabel);
										accountLimitInput
												.setInputListener(this.inputListener);
										accountInputs.add(accountLimitInput);
										hasVisibleInput = true;
									}
								}
							}
						} else if (1 == transElsType) {
							// Failure path: show the error view, remember to re-request the trans
							// elements, and skip the rest of the result.
							super.showErrorView();
							pendingAction = STATE_GET_TRANS_ELEMENTS;
							super.showToastMessage(StringResources
									.getString("toast_load_trans_fail"));
							return;
						}
					}

					// In mode 0 this group aborts the load. In mode 1 only the ecashBalance
					// attribute is read, and it decides whether the balance is sent on delete.
					if ("commonInfo".equals(groupLabel)) {
						if (transElsType == 0) {
							super.showErrorView();
							pendingAction = STATE_GET_TRANS_ELEMENTS;
							super.showToastMessage(StringResources
									.getString("toast_load_trans_fail"));
							return;
						} else if (1 == transElsType) {
							for (UPAttributes upAttr : attributes) {
								String attrLabel = upAttr.getAttrLabel();
								if ("ecashBalance"
										.equals(attrLabel)) {
									if (upAttr.getIsHidden()) {
										hasEcashBalance = true;
									}
								}
							}
						}
					}
				}

				// With no attribute to fill, the button is enabled at once.
				if (!hasVisibleInput) {
					this.submitButton.setEnabled(true);// 检查通过
				}

				// With both card groups, the card type selector is offered, credit is shown first
				// and cardType is 2. With one group, cardType follows that group, so hasEmptyInput
				// and the request builders use the right list.
				if (transElsType == 0) {
					if (hasCreditGroup && hasDebitGroup) {
						cardTypeSelector.setVisibility(View.VISIBLE);
						cardTypeSelector.setCategoryChangeListener(cardTypeListener);
						initTitleBar();
						creditLayout.setVisibility(View.VISIBLE);
						debitLayout.setVisibility(View.GONE);
						tipTitleView.setVisibility(View.VISIBLE);
						tipTextView.setVisibility(View.GONE);
						cardType = 2;
					} else {
						if (hasCreditGroup) {
							tipTitleView.setVisibility(View.VISIBLE);
							tipTextView.setVisibility(View.VISIBLE);
							tipTextView.setText(StringResources
									.getString("tip_credit_card"));
							cardType = 2;
						} else if (hasDebitGroup) {
							tipTitleView.setVisibility(View.VISIBLE);
							tipTextView.setVisibility(View.VISIBLE);
							tipTextView.setText(StringResources
									.getString("tip_debit_card"));
							cardType = 3;
						}
					}
				} else if (1 == transElsType) {
					balanceView.setVisibility(View.VISIBLE);
					// The formatted balance from the local card info is placed into the resource
					// template.
					balanceView.setText(String.format(StringResources
							.getString("text_ic_card_balance"), balanceText));
					if (hasCreditGroup && hasDebitGroup) {
						cardTypeSelector.setVisibility(View.VISIBLE);
						cardTypeSelector.setCategoryChangeListener(cardTypeListener);
						initTitleBar();
						creditLayout.setVisibility(View.VISIBLE);
						debitLayout.setVisibility(View.GONE);
						cardType = 2;
					} else {
						if (hasCreditGroup) {
							cardType = 2;
						} else if (hasDebitGroup) {
							cardType = 3;
						}
					}
				}

				// The SMS request needs a PAN and a phone number, so the load fails unless the PAN
				// of each present card group and the msisdn were registered. The flag is reset so
				// a later result checks again only if it also asks for an SMS code. With neither
				// group present, isValid stays false and the load fails.
				if (needsSmsCheck) {
					needsSmsCheck = false;
					if (hasCreditGroup && hasDebitGroup) {
						isValid = creditInputs.contains(creditPanItem)
								&& debitInputs.contains(debitPanItem)
								&& cardHolderInputs.contains(msisdnInput);
					} else {
						if (hasDebitGroup) {
							isValid = debitInputs.contains(debitPanItem)
									&& cardHolderInputs.contains(msisdnInput);
						} else if (hasCreditGroup) {
							isValid = creditInputs.contains(creditPanItem)
									&& cardHolderInputs.contains(msisdnInput);
						}
					}

					if (!isValid) {
						super.showErrorView();
						pendingAction = STATE_GET_TRANS_ELEMENTS;
						super.showToastMessage(StringResources
								.getString("toast_load_trans_fail"));
						return;
					}
				}

				// Decorations follow the list sizes. For example, 3 cardholder inputs, 2 credit
				// and 0 debit show only the credit divider, and the section icon appears only when
				// both account and cardholder inputs exist.
				int accountSize = accountInputs.size();
				int cardHolderSize = cardHolderInputs.size();
				int debitSize = debitInputs.size();
				int creditSize = creditInputs.size();
				if ((accountSize > 0) && (cardHolderSize > 0)) {
					sectionIcon.setVisibility(View.VISIBLE);
				}
				if ((cardHolderSize > 0) && (creditSize > 0)
						&& (debitSize > 0)) {
					this.creditDivider.setVisibility(View.VISIBLE);
					this.pinDivider.setVisibility(View.VISIBLE);
				} else if ((cardHolderSize > 0) && (debitSize > 0)) {
					this.pinDivider.setVisibility(View.VISIBLE);
				} else if ((cardHolderSize > 0) && (creditSize > 0)) {
					this.creditDivider.setVisibility(View.VISIBLE);
				}
			}
			break;

		// After a delete the result is set to -1, and the stored default card aid is cleared only
		// when it equals this app's aid.
		case 6: // app deleted
			this.dismissDialog();
			this.setResult(-1);
			super.showToastMessage(StringResources.getString("del_success"));
			// 清除东西
			String accountAid = dataManager.getDefaultCardAid();
			if (!TextUtils.isEmpty(accountAid) && accountAid.equals(appAid)) {
				dataManager.setDefaultCardAid("");
			}
			finish();
			break;
		case 7: // card applied
			this.dismissDialog();
			this.showToastMessage(StringResources.getString("apply_success"));
			this.setResult(-1);
			finish();
			break;
		case 16: // sms auth code sent
			UPPhoneAuthCodeResult smsauthresult = (UPPhoneAuthCodeResult) result;
			if (smsauthresult != null) {
				dismissDialog();
				smsCodeInput.startCountdown();
				smsExpireView.setText(smsauthresult.getExpireNote());
				smsExpireView.setVisibility(View.VISIBLE);
			}
			break;
		// Starts the first load: mode 0 requests the elements with "0101", while mode 1 reads the
		// local card info first.
		case 15:
			if (transElsType == 0) {
				requestTransElements("0101");
			} else if (1 == transElsType) {
				initLoadingViews();
			}
			break;
		case STATE_GET_LOCAL_CARDINFO:
			Bundle bundle = (Bundle) result;
			AbsPBOCManager.CardInfo cardInfo = bundle
					.getParcelable("msg");
			// Without card info from the Bundle, the default number and balance from string
			// resources are used, and the balance text is formatted from that default balance.
			if (null == cardInfo) {
				cardInfo = new AbsPBOCManager.CardInfo();
				cardInfo.setCardNumber(StringResources
						.getString("label_card_default_num"));
				String sBalance = StringResources
						.getString("label_card_default_balance_value");
				cardInfo.setBalance(sBalance);
				cardInfo.setBalanceText(UPTsmUtils.getFormatCurrency(sBalance,
						0.009999999776482582));
			}

			cardNumber = cardInfo.getCardNumber();
			balance = cardInfo.getBalance();
			balanceText = cardInfo.getBalanceText();

			// The elements are requested only after cardNumber is stored, which the PAN prefill in
			// mode 1 depends on.
			requestTransElements("0112");
			break;
		default:
			break;
		}
	}

	/**
	 * For delete (6) and apply (7) failures, the server message is shown if present, otherwise a
	 * fixed text, and the result is set to 0 while the screen stays open. An SMS failure (16) only
	 * shows a toast. A trans elements failure (19) shows the error view and records the retry.
	 */
	@Override
	protected final void onRequestError(TsmMessage msg, String errorCode,
			String errorMessage) {
		super.onRequestError(msg, errorCode, errorMessage);
		switch (msg.getType()) {
		case 6:
			this.dismissDialog();
			if (TextUtils.isEmpty(errorMessage)) {
				super.showToastMessage(StringResources.getString("del_fail"));
			} else {
				super.showToastMessage(errorMessage);
			}
			this.setResult(0);
			break;
		case 7:
			this.dismissDialog();
			if (TextUtils.isEmpty(errorMessage)) {
				super.showToastMessage(StringResources.getString("apply_fail"));
			} else {
				super.showToastMessage(errorMessage);
			}
			this.setResult(0);
			break;

		case 16:
			super.showToastMessage(StringResources
					.getString("toast_send_sms_fail"));
			this.dismissDialog();
			break;

		case STATE_GET_TRANS_ELEMENTS:
			super.showErrorView();
			pendingAction = STATE_GET_TRANS_ELEMENTS;
			break;

		default:
			break;
		}
	}

	/**
	 * Repeats the step in pendingAction. A trans elements retry in mode 1 reuses the stored card
	 * number instead of reading the local card info again.
	 */
	@Override
	protected final void onLoaded() {
		super.onLoaded();
		if (STATE_GET_TRANS_ELEMENTS == pendingAction) {
			if (transElsType == 0) {
				requestTransElements("0101");
			} else if (1 == transElsType) {
				requestTransElements("0112");
			}
		} else if (STATE_GET_LOCAL_CARDINFO == pendingAction) {
			initLoadingViews();
		}
	}

	@Override
	protected final void goBack() {
		this.finish();
		playExitAnimation();
	}

	@Override
	protected final String getPageName() {
		return "TSMApplyView";
	}

	/**
	 * Index 1 sends the delete request. It mirrors applyCard but carries no account info and
	 * includes the balance only when it is non-empty and the ecashBalance attribute was shown.
	 */
	@Override
	protected final void onItemSelected(int index) {
		super.onItemSelected(index);
		switch (index) {
		case 1:
			showMessageDialog(StringResources.getString("tip_processing"));
			UPAppDeleteParam deleteAppParam = new UPAppDeleteParam();
			deleteAppParam.setSeId(dataManager.getSeInfo().getSeId());
			deleteAppParam.setAppAid(appAid);
			deleteAppParam.setAppVersion(appVersion);
			if (!TextUtils.isEmpty(balance) && hasEcashBalance) {
				deleteAppParam.setBalance(balance);
			}
			UPCreditAccountInfo creditAccountInfo = null;
			UPDebitAccountInfo debitAccountInfo = null;
			if (2 == cardType) {
				creditAccountInfo = new UPCreditAccountInfo();
				creditAccountInfo.setCvn2(cvn2Item.getContent());
				creditAccountInfo.setExpiryDate(expiryDateItem.getFormattedValue());
				creditAccountInfo.setPan(creditPanItem.getContent()
						.replace(" ", ""));
				deleteAppParam.setCreditAccountInfo(creditAccountInfo);
			} else if (3 == cardType) {
				debitAccountInfo = new UPDebitAccountInfo();
				String sPan = debitPanItem.getContent().replace(
						" ", "");
				debitAccountInfo.setPan(sPan);
				if (debitInputs.contains(debitPinItem)) {
					debitAccountInfo.setPin(UPTsmMessageFactory
							.encryptPwd(UPMessageFactory.getPin(), sPan));
				}
				deleteAppParam.setDebitAccountInfo(debitAccountInfo);
			}
			deleteAppParam.setCardType(cardType);

			UPCardHolderInfo holderInfo = new UPCardHolderInfo();
			holderInfo.setCardHolderName(cardHolderNameInput.getContent());
			holderInfo.setIdNo(idNoInput.getContent());
			if (idTypeSelector.getVisibility() == View.VISIBLE) {
				holderInfo.setIdType(idTypeSelector.getText());
			} else {
				if (cardHolderInputs.contains(idNoInput)) {
					holderInfo.setIdType("01");
				}
			}
			holderInfo.setMsisdn(msisdnInput.getContent().replace(" ", ""));
			holderInfo.setSmsAuthCode(smsCodeInput.getContent());
			deleteAppParam.setCardHolderInfo(holderInfo);

			deleteApp(deleteAppParam);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the local card info by app aid alone; its result is handled under
	 * STATE_GET_LOCAL_CARDINFO.
	 */
	private void initLoadingViews() {
		UPLocalCardInfoParam cardInfoParam = new UPLocalCardInfoParam();
		cardInfoParam.setAppAid(appAid);
		getLocalCardInfo(cardInfoParam);
	}

	/**
	 * Fills the card type selector from the resource array, using each name as both label and
	 * value, and applies the first entry while the caller sets cardType to 2. The names list is
	 * cleared first so repeated results do not duplicate entries.
	 */
	private void initTitleBar() {
		cardTypeNames.clear();
		String[] cardTypeArray = getResources().getStringArray(
				R.array.card_type_array);
		CardItem[] items = new CardItem[cardTypeArray.length];
		for (int i = 0; i < items.length; i++) {
			CardItem item = new CardItem();
			item.label = cardTypeArray[i];
			item.value = cardTypeArray[i];
			items[i] = item;
			cardTypeNames.add(cardTypeArray[i]);
		}
		cardTypeSelector.setOptions(items);
		cardTypeSelector.applyValue(cardTypeArray[0]);
	}

	/**
	 * Chooses the check by comparing getValue() with the attribute labels. An ID number is checked
	 * in mode 0 when the ID type is "01" and in mode 1 otherwise. Account limit and SMS code are
	 * matched against regexes from string resources using getResultValue. Every other input uses
	 * its own isValid.
	 */
	private boolean validateInput(UPItemTextInput textInput) {
		if ("idNo".equals(textInput.getValue())) {
			if ("01".equals(idTypeSelector.getText())) {
				((UPItemID) textInput).setMode(0);
			} else {
				((UPItemID) textInput).setMode(1);
			}
			if (!textInput.isValid()) {
				showInputError(textInput);
				return false;
			}
		} else if ("accountLimit".equals(textInput.getValue())) {
			String accountLimitReges = StringResources.getString("account_limit_regex");
			if (!textInput.getResultValue().toString()
					.matches(accountLimitReges)) {
				showInputError(textInput);
				return false;
			}
		} else if ("smsAuthCode".equals(textInput.getValue())) {
			String smsReges = StringResources.getString("sms_code_regex");
			if (!textInput.getResultValue().toString().matches(smsReges)) {
				showInputError(textInput);
				return false;
			}
		} else {
			if (!textInput.isValid()) {
				showInputError(textInput);
				return false;
			}
		}
		return true;
	}

	/**
	 * An empty input gets the "null" tip and a filled one gets the format tip, and both are
	 * formatted with the input's text. The error flag set here is cleared again by
	 * validateAllInputs on its next pass.
	 */
	private void showInputError(UPItemTextInput textInput) {
		String tipString = StringResources.getString("tip_your_format_error");
		if (textInput.isEmpty()) {
			tipString = StringResources.getString("tip_format_null");
		}
		this.showDialogWithButtons(0,
				String.format(tipString, textInput.getText()),
				StringResources.getString("btn_iknow"), null);
		textInput.setError(true);
	}
}
