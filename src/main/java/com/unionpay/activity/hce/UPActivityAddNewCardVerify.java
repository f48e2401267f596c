/*
 * Builds a card-verification form from rules passed in the launching intent, encrypts the entered
 * card and holder details through native calls, and submits them to the wallet manager singleton
 * to apply for a cloud card. onCreate walks the rules and adds one input item per known type to a
 * container, then the agreement view and a next button. Shared text watchers recompute the button
 * state on edits. Submitting shows progress and posts a 10-second timeout, which the activity,
 * registered as the card callback, cancels in onCardReady or onFailure. Success returns token and
 * pan as RESULT_OK, and cancelling the failure dialog returns result code 1.
 */
package com.unionpay.activity.hce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.gieseckedevrient.android.hceclient.CPSApplyCardInformation;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRules;
import com.unionpay.network.model.resp.UPHceCardRulesRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.hce.HashUtils;
import com.unionpay.utils.hce.HceCardListener;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.CheckChangeListener;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemCVN2;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemTextInput;

public class UPActivityAddNewCardVerify extends UPActivityBase implements HceCardListener {

	/**
	 * Holds every generated item, then the agreement view, then the next button, in that order.
	 * The enable checks walk its children and only look at UPItemBase views.
	 */
	protected LinearLayout itemContainer;
	protected UPButton nextButton;
	/**
	 * Taken from the "pan" rule's value in onCreate. Submission, the success result and the stored
	 * hash all use this string, not text read back from panItem.
	 */
	protected String pan;
	private UPItemPan panItem;
	protected UPItemPin pinItem;
	protected UPItemMobile mobileItem;
	protected UPItemID certIdItem;
	protected UPItemDateTime expireItem;
	protected UPItemCVN2 cvn2Item;
	protected UPItemTextInput mailItem;
	protected UPItemTextInput nameItem;
	/**
	 * Stays null unless a "certType" rule is present. Submission only sends an ID type when it is
	 * set.
	 */
	UPItemDownSelector certTypeItem;

	private TextView policyLink;
	UPCheckBox agreeCheckBox;

	/**
	 * Deserialized from the "rules" intent extra. A missing extra makes onCreate finish before
	 * building any views.
	 */
	private UPHceCardRulesRespParam rulesParam;

	/**
	 * Runs on the thread that created the activity. onFailure routes its message through here so
	 * the dialog is shown from this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The failure text arrives in msg.obj. The dialog uses UPID 60, which onConfirmed and
			// onCancelled match to decide whether to stay or leave.
			case 2:
				UPDialogParams dialogParams = new UPDialogBuilder()
						.setDialogType(DialogType.MESSAGE)
						.setTitle(
								LocalStrings.getString("hce_card_add_fail_title"))
						.setMessage((String) msg.obj)
						.setPositiveText(
								LocalStrings.getString("hce_check_add_info"))
						.setNegativeText(LocalStrings.getString("hce_cancel"))
						.getParams();
				showDialog(new UPID(60), false,
						dialogParams);
				break;
			// Posted with a 10000 ms delay on submit. It fires only if neither onCardReady nor
			// onFailure removed it first, and then drops the progress dialog and shows a timeout
			// toast.
			case 10000:
				dismissDialogs();
				showToastWithIconMessage(LocalStrings
						.getString("request_time_out"));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shared by most items. The mobile item uses its own watcher with the same enable logic, plus
	 * its own tracking event.
	 */
	private EditTextWatcher textWatcher5 = new EditTextWatcher() {
		
		@Override
		public void onTextChangedAt(UPEditText input, CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void onTextChanging(UPEditText input, CharSequence s, int start,
				int before, int count) {

			// Tracking fires per keystroke, but only while the focused expiry or CVN2 field
			// reports valid input. Each match is made by comparing edit-text view ids.
			if (expireItem != null && input.getId() == expireItem.getEditText().getId()
					&& expireItem.hasFocus() && expireItem.isInputValid()) {
				trackEventName("bankcard_link_select_availdata");
			} else if (cvn2Item != null && input.getId() == cvn2Item.getEditText().getId()
					&& cvn2Item.hasFocus() && cvn2Item.isInputValid()) {
				trackEventName("bankcard_link_input_cvn2");
			}
		}
		
		@Override
		public void onTextEdited(UPEditText input, Editable s) {
			// The button ends up enabled only when the agreement box is checked and no UPItemBase
			// child reports both isInputValid and isVerifyEnabled. For example, an unchecked box
			// leaves enabled true, so setEnabled receives false.
			boolean enabled = true;
			if (agreeCheckBox.isChecked()) {
				enabled = false;
				View view = null;
				for (int i = 0; i < itemContainer.getChildCount(); i++) {
					view = itemContainer.getChildAt(i);
					if (view instanceof UPItemBase
							&& ((UPItemBase) view).isInputValid()
							&& ((UPItemBase) view).isVerifyEnabled()) {
						enabled = true;
						break;
					}
				}
			}
	
			nextButton.setEnabled(!enabled);
		}
	};

	/**
	 * Validates the ID item first, then fills CPSApplyCardInformation field by field. Each value
	 * is encrypted with encryptHceMsg, and only items that exist are sent.
	 */
	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the ID number gets an explicit check here. A failure shows a toast and sends
			// nothing.
			if (certIdItem != null && !certIdItem.isValid()) {
				showToastWithIconMessage(LocalStrings
						.getString("text_bind_card_checkid"));
			} else {
				trackEventName("validationSubmit");
				CPSApplyCardInformation cpsApplyCardInformation = new CPSApplyCardInformation();
				try {
					cpsApplyCardInformation.productCode = "123456789";
					if (!TextUtils.isEmpty(pan)) {
						cpsApplyCardInformation.pan = IJniInterface
								.encryptHceMsg(pan);
					}
					if (expireItem != null) {
						// Needs at least four characters. Characters 2 onward become the year
						// after "20", and characters 0 to 1 become the month. A shorter value
						// makes substring throw, the catch below swallows it, and no request,
						// progress dialog or timeout is posted.
						String expiredate = expireItem.getDateValue();
						// 转换格式: MMyy -> 20yy-MM-10
						expiredate = "20" + expiredate.substring(2) + "-"
								+ expiredate.substring(0, 2) + "-10";
						cpsApplyCardInformation.expiryDate = IJniInterface
								.encryptHceMsg(expiredate);
					}
					if (cvn2Item != null) {
						cpsApplyCardInformation.verificationNumber = IJniInterface
								.encryptHceMsg((String) cvn2Item.getValue());
					}
					// A PIN is sent only when a pan exists. Input mode 0 reads the typed PIN
					// directly; any other mode derives it with encryptPwd from the pan.
					if (pinItem != null && !TextUtils.isEmpty(pan)) {
						String pin;
						if (pinItem.getInputMode() == 0) {
							pin = pinItem.getPin();
						} else {
							pin = IJniInterface.encryptPwd(pan);
						}
						cpsApplyCardInformation.verificationPin = IJniInterface
								.encryptHceMsg(pin);
					}
					if (nameItem != null) {
						cpsApplyCardInformation.cardHolderName = IJniInterface
								.encryptHceMsg((String) nameItem.getValue());
					}
					if (mailItem != null) {
						cpsApplyCardInformation.mailBox = IJniInterface
								.encryptHceMsg((String) mailItem.getValue());
					}
					if (certIdItem != null) {
						cpsApplyCardInformation.cardHolderID = IJniInterface
								.encryptHceMsg((String) certIdItem.getValue());
					}
					if (certTypeItem != null) {
						cpsApplyCardInformation.cardHolderIDType = IJniInterface
										.encryptHceMsg(certTypeItem
												.getSelectedValue());
					}
					if (mobileItem != null) {
						cpsApplyCardInformation.phoneNo = IJniInterface
										.encryptHceMsg(mobileItem
												.getMobileNumber());
					}
					// The request runs before the progress dialog and timeout are set up, so an
					// exception thrown by it skips both.
					HceWalletManager.getInstance().requestCloudCard2(
							cpsApplyCardInformation);
					showProgressDialog(LocalStrings.getString("tip_processing"));
					// The message code and the delay are both 10000; the delay is in milliseconds,
					// so the timeout is 10 seconds.
					handler.sendEmptyMessageDelayed(10000,
							10000L);
				} catch (Exception e) {
					// Any exception during field building or the request ends here with only a
					// stack trace, leaving the form as it was.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void finishUnlessHold() {
		finish();
	}

	/**
	 * Dialog 60 is the failure dialog. Its positive "check info" choice just closes it so the user
	 * can correct the fields.
	 */
	@Override
	public void onConfirmed(UPID upid) {
		super.onConfirmed(upid);
		switch (upid.getID()) {
		case 60:
			dismissDialogs();
			break;
		default:
			break;
		}

	}

	/**
	 * The negative choice on the failure dialog leaves with result code 1, which differs from both
	 * RESULT_OK and the default RESULT_CANCELED set in onCreate.
	 */
	@Override
	public void onCancelled(UPID upid) {
		super.onCancelled(upid);
		switch (upid.getID()) {
		case 60:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Attached as the CVN2 item's warning click listener. It shows an image dialog with UPID 65,
	 * which onConfirmed and onCancelled do not handle specially.
	 */
	private OnClickListener helpClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UPDialogParams dialogParams = new UPDialogBuilder()
					.setDialogType(DialogType.IMAGEVIEW)
					.setTitle(LocalStrings.getString("dlog_rules_cv2text"))
					.setMessage(LocalStrings.getString("dlog_rules_cv2lable"))
					.setAnimated()
					.setNegativeText(LocalStrings.getString("auth_dlog_ok"))
					.getParams();

			showDialog(new UPID(65), false, dialogParams);
		}
	};

	@Override
	protected void onRequestResult(UPID upid, String result) {
		super.onRequestResult(upid, result);
		upid.getID();
	}

	@Override
	protected void onNavigateByAction(UPID upid, String action, String url) {
		super.onNavigateByAction(upid, action, url);
	}

	/**
	 * Called by the wallet manager once the card is provisioned. It closes progress, refreshes the
	 * card store and records the card, then cancels the timeout before returning.
	 */
	@Override
	public void onCardReady(CPSPaymentCard paymentCard) {
		trackEventSimple("quickpasscardactiveSuccess", (String[]) null, (Object[]) null);
		dismissDialogs();
		HceCardStore.refresh();
		String token = paymentCard.getCardId();
		String hashToken = HashUtils.sha1Hex(token);
		String hashPan = HashUtils.sha1Hex(pan);
		// Stores a mapping from the hashed card id to the hashed pan. If a sha1Hex result is
		// empty, the raw token or pan is stored instead.
		UpPreferences.putString(UPActivityAddNewCardVerify.this,
				TextUtils.isEmpty(hashToken) ? token : hashToken,
				TextUtils.isEmpty(hashPan) ? pan : hashPan,
				5);

		// Removing the pending timeout keeps the handler from posting a timeout toast after the
		// activity has finished.
		handler.removeMessages(10000);
		// The caller receives the raw card id under "token" and the raw pan under "pan".
		Intent data = new Intent();
		data.putExtra("token", paymentCard.getCardId());
		data.putExtra("pan", pan);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Cancels the timeout first, so only the failure dialog appears, never the timeout toast as
	 * well.
	 */
	@Override
	public void onFailure(String msg) {
		trackEventSimple("quickpasscardactiveSuccess", (String[]) null, (Object[]) null);
		dismissDialogs();
		handler.removeMessages(10000);
		handler.sendMessage(handler.obtainMessage(2, msg));
	}

	@Override
	protected void onTitleRightClick() {
		dataEngine.getUrl(LocalStrings.getString("html_hce_help"), false);
		String url = dataEngine.getUrl("html_hce_help", false);
		openWebPageAuto(url);
	}

	/**
	 * Sets RESULT_CANCELED up front, so leaving by back or by a missing rules extra reports
	 * cancellation unless a later path overrides it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_rules);
		setResult(Activity.RESULT_CANCELED);
		setTitleText(LocalStrings.getString("verify_hce_card"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightImage(getResources().getDrawable(R.drawable.question));
		TextView textView;
		textView = (TextView) findViewById(R.id.text);
		textView.setText(LocalStrings.getString("card_rules_text"));

    	// Registers this activity with the singleton before any request can be made. onDestroy
    	// clears the registration.
    	HceWalletManager.getInstance().setCardAddedCallback(this);

		rulesParam = (UPHceCardRulesRespParam) getIntent()
				.getSerializableExtra("rules");
		if (rulesParam == null) {
			finish();
		} else {
			UPRules[] cardRules = rulesParam.getRules();
			itemContainer = (LinearLayout) findViewById(R.id.view_item_container);

			int padding30 = getResources().getDimensionPixelSize(
					R.dimen.padding_30), padding20 = getResources()
					.getDimensionPixelSize(R.dimen.padding_20);

			// Unknown types are ignored. If two rules share a type, both views are added, but the
			// field keeps the later one.
			for (UPRules UPRules : cardRules) {
				String type = UPRules.getType();

				if ("pan".equals(type)) {
					pan = UPRules.getValue();
					// A read-only pan shows the formatted number with a fixed label, followed by a
					// 1-unit divider inset by padding30 on each side. An editable pan shows the
					// rule's placeholder instead.
					if(UPRules.isReadOnly()){
						panItem = new UPItemPan(this, LocalStrings.getString("label_bind_card_pan"), "",
								UPRules.getName());
						panItem.setStyle(ItemStyle.SQUARE);
						panItem.setTag(LocalStrings.getString("name_item_pan"));
						panItem.setValue(UPUtils.cardFormat(UPRules.getValue()));
						panItem.saveBackground();
						panItem.getLabel().setTextAppearance(this,
								R.style.UPText_Black);
						panItem.getEditText().applyTextStyle(this,
								R.style.UPEdit_Black);
						panItem.addTextListener(textWatcher5);
						LayoutParams lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						itemContainer.addView(panItem, lp);
						
						ImageView mDivider = new ImageView(this);
						mDivider.setScaleType(ScaleType.FIT_XY);
						mDivider.setImageResource(R.color.divider_cbd0d9);
						lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.width_1));
						lp.setMargins(padding30, 0, padding30, 0);
						itemContainer.addView(mDivider, lp);
					}else{
						panItem = new UPItemPan(this, "", UPRules.getPlaceHolder(),
								UPRules.getName());
						panItem.setStyle(ItemStyle.SQUARE);
						panItem.setTag(LocalStrings.getString("name_item_pan"));
						panItem.addTextListener(textWatcher5);
						panItem.setValue(UPUtils.cardFormat(UPRules.getValue()));

						LayoutParams item1lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						item1lp.topMargin = padding30;
						itemContainer.addView(panItem, item1lp);
					}

				} else if ("pin".equals(type)) {
					pinItem = new UPItemPin(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName());
					pinItem.setStyle(ItemStyle.SQUARE);
					pinItem.setTag(LocalStrings.getString("name_item_pin"));
					pinItem.addTextListener(textWatcher5);

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(pinItem, item1lp);
				} else if ("mobile".equals(type)) {
					mobileItem = new UPItemMobile(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName());
					mobileItem.setStyle(ItemStyle.SQUARE);
					mobileItem.setTag(LocalStrings.getString("name_item_mobile"));
					// Repeats the shared enable logic. Tracking here checks only whether the
					// mobile item is valid, not which view is focused.
					mobileItem.addTextListener(new EditTextWatcher() {
						@Override
						public void onTextEdited(UPEditText input, Editable s) {
							boolean enabled = true;
							if (agreeCheckBox.isChecked()) {
								enabled = false;
								View view = null;
								for (int i = 0; i < itemContainer.getChildCount(); i++) {
									view = itemContainer.getChildAt(i);
									if (view instanceof UPItemBase
											&& ((UPItemBase) view).isInputValid()
											&& ((UPItemBase) view).isVerifyEnabled()) {
										enabled = true;
										break;
									}
								}
							}

							nextButton.setEnabled(!enabled);
						}

						@Override
						public void onTextChangedAt(UPEditText input,
								CharSequence s, int start, int before, int count) {
						}

						@Override
						public void onTextChanging(UPEditText input, CharSequence s,
								int start, int before, int count) {
							if (mobileItem.isInputValid()) {
								trackEventName("bankcard_link_input_phoneNO");
							}
						}
					});

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(mobileItem, item1lp);
				} else if ("expire".equals(type)) {
					// Uses the MMyy format that the submit handler slices into the sent expiry
					// string.
					expireItem = new UPItemDateTime(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName(), 6);
					expireItem.setDateFormat("MMyy");
					expireItem.enableTime();
					expireItem.setStyle(ItemStyle.SQUARE);
					expireItem.setTag(LocalStrings.getString("name_item_expire"));
					expireItem.addTextListener(textWatcher5);

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(expireItem, item1lp);
				} else if ("cvn2".equals(type)) {
					cvn2Item = new UPItemCVN2(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName());
					cvn2Item.setStyle(ItemStyle.SQUARE);
					cvn2Item.setTag(LocalStrings.getString("name_item_cvn2"));
					cvn2Item.addTextListener(textWatcher5);

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					cvn2Item.setWarningClickListener(helpClickListener);
					itemContainer.addView(cvn2Item, item1lp);
				} else if ("name".equals(type)) {
					nameItem = new UPItemTextInput(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName());
					nameItem.setStyle(ItemStyle.SQUARE);
					nameItem.setTag(LocalStrings.getString("name_item_name"));
					nameItem.addTextListener(textWatcher5);

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(nameItem, item1lp);
				} else if ("mail".equals(type)) {
					mailItem = new UPItemTextInput(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName());
					mailItem.setStyle(ItemStyle.SQUARE);
					mailItem.setTag(LocalStrings.getString("name_item_name"));
					mailItem.addTextListener(textWatcher5);

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(mailItem, item1lp);
				} else if ("certId".equals(type)) {
					certIdItem = new UPItemID(this, UPRules.getLabel(),
							UPRules.getPlaceHolder(), UPRules.getName());
					certIdItem.setStyle(ItemStyle.SQUARE);
					certIdItem.setTag(LocalStrings.getString("name_item_certID"));
					// Starts at ID type 0, which matches certTypeItem's default first entry. The
					// selector listener switches between types 0 and 1.
					certIdItem.setIdType(0);
					certIdItem.addTextListener(textWatcher5);
					// Enables the check that the submit handler tests with isValid before sending
					// anything.
					certIdItem.enableCheck();

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(certIdItem, item1lp);
					
				} else if ("certType".equals(type)) {
					// The label and value arrays are read in parallel by index, so
					// bind_card_certType_value needs at least as many entries as
					// bind_card_certType.
					String[] cardtype = getResources().getStringArray(
							R.array.bind_card_certType);
					String[] cardtypevalue = getResources().getStringArray(
							R.array.bind_card_certType_value);
					final SelectorItem[] items = new SelectorItem[cardtype.length];
					for (int i = 0; i < items.length; i++) {
						SelectorItem item = new SelectorItem();
						item.leftText = cardtype[i];
						item.name = cardtype[i];
						item.value = cardtypevalue[i];
						item.checkedRadioResId = R.drawable.checked_icon_down;
						item.normalRadioResId = R.drawable.checked_icon_up;
						items[i] = item;
					}

					certTypeItem = new UPItemDownSelector(this,
							UPRules.getLabel(), UPRules.getName(), items);
					certTypeItem.setTitle(UPRules.getPlaceHolder());
					certTypeItem.setStyle(ItemStyle.SQUARE);
					// Preselects the first value, so an ID type is sent even if the user never
					// opens the selector.
					certTypeItem.setValue(items[0].value);
					certTypeItem.setTag(LocalStrings.getString("name_item_certType"));

					LayoutParams item1lp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					item1lp.topMargin = padding30;
					itemContainer.addView(certTypeItem, item1lp);
					certTypeItem
							.setOnSelectListener(new CardSelectListener() {

								@Override
								public void onDaySelected(int position) {
									// Position 0 maps to ID type 0 and every other position to 1.
									// For example, picking position 2 sets type 1. Exceptions from
									// setDisplayText are swallowed.
									certIdItem
											.setIdType((position == 0) ? 0
													: 1);
									try {
										certIdItem.setDisplayText(items[position].name);
									} catch (Exception e) {
									}
								}
							});
				}
			}

			// Added after all rule items, so the agreement block sits below the form fields and
			// above the next button.
			View view = View.inflate(this, R.layout.activity_card_add_new_verify,
					null);
			itemContainer.addView(view);

			policyLink = (TextView) view.findViewById(R.id.link_policy);
			agreeCheckBox = (UPCheckBox) view.findViewById(R.id.select_agree);
			// Starts checked, so the enable logic depends only on the items until the user unticks
			// it.
			agreeCheckBox.setChecked(true);
			policyLink.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String url = AppConfig.walletServerUrl
							+ "/"
							+ LocalStrings.getString("hce_card_protocol_url");
					openWebPageAuto(url);
					// Returning false leaves the touch unconsumed, so the view still receives it
					// after the page opens.
					return false;
				}
			});
			// Re-runs the same enable computation as the text watchers whenever the agreement box
			// toggles.
			agreeCheckBox.setCheckChangeListener(new CheckChangeListener() {

				@Override
				public void onCheckChanged(UPCheckBox checkBox,
						boolean isChecked) {
					boolean enabled = true;
					if (agreeCheckBox.isChecked()) {
						enabled = false;

						View cview = null;
						for (int i = 0; i < itemContainer.getChildCount(); i++) {
							cview = itemContainer.getChildAt(i);
							if (cview instanceof UPItemBase
									&& ((UPItemBase) cview).isInputValid()
									&& ((UPItemBase) cview).isVerifyEnabled()) {
								enabled = true;
								break;
							}
						}
					}

					nextButton.setEnabled(!enabled);
				}
			});

			// Starts disabled and is added last. Only the watchers and the checkbox listener
			// change its state afterwards.
			nextButton = new UPButton(this);
			nextButton.applyStyle(6);
			nextButton.setText(LocalStrings.getString("text_next_step"));
			nextButton.setEnabled(false);
			nextButton.setOnClickListener(nextClickListener);

			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(padding30, getResources().getDimensionPixelSize(
					R.dimen.padding_60), padding30, padding20);

			itemContainer.addView(nextButton, lp);
		}
	}

	@Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Clears the callback set in onCreate so the singleton stops delivering results to this
    	// finished activity.
    	HceWalletManager.getInstance().setCardAddedCallback(null);
	}
	
}
