/*
 * Builds a bank-card binding form from a list of rules passed in the launching Intent, checks the
 * input, and submits it as an encrypted "card.pay.add" request. onCreate reads the bind type, card
 * type and source from the Intent. It then calls onCancel2, which adds one input item per rule, a
 * submit button and, for source 1, a skip link to itemContainer. Server replies come back through
 * onRequestResult or onNavigateByAction, keyed by request ID: 43 for the SMS code, 44 for the bind
 * and 139 for the password status. Dialog buttons are routed through onConfirmed and onCancelled,
 * keyed by dialog ID. After a successful bind, bindType decides whether the screen opens
 * pay-password setup, queries the password status first, or simply finishes with RESULT_OK.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.activity.paypassword.UPActivityPayPasswordInput;
import com.unionpay.activity.paypassword.verify.UPActivityVerifyMobile;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPOptionInfo;
import com.unionpay.network.model.UPRules;
import com.unionpay.network.model.req.UPCardSmsReqParam;
import com.unionpay.network.model.req.UPPayGetPwdStatusReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSpecialMapReqParam;
import com.unionpay.network.model.resp.UPPayStatusRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemCVN2;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPTextView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 卡规则界面
 */
public class UPActivityCardRules extends UPActivityBase {
	/**
	 * Read from the "type" extra in onCreate. Its value() is sent as "flag" in the bind request,
	 * and it picks the path taken after a successful bind.
	 */
	protected BindCardType bindType;
	protected UPTextView titleView;

	// 参数
	protected int cardSource;
	/**
	 * Raw "cardType" extra. Only "01" and "02" map to a tag; any other value leaves cardTypeTag
	 * null.
	 */
	private String cardType;
	/**
	 * Passed to every navigateToModule call as the card-kind label: "debitcard", "creditcard" or
	 * null.
	 */
	private String cardTypeTag;
	/**
	 * Filled from panItem only after a successful bind, then forwarded as the "pan" extra to the
	 * pay-password screen.
	 */
	protected String pan;

	// 项目
	protected UPItemCVN2 cvn2Item;
	/**
	 * Each item field is set in onCancel2 only when the rules list has the matching type. If a
	 * type appears twice, the field points at the last item built, and the earlier one stays in
	 * the container.
	 */
	protected UPItemDateTime expireItem;
	protected UPItemID idItem;
	protected UPItemMobile mobileItem;
	protected UPItemPan panItem;
	protected UPItemPin pinItem;
	protected UPItemSmsCode smsItem;
	/**
	 * Written only by smsFocusListener. The mobile watcher reads it so that typing a number cannot
	 * re-enable the send button while the SMS field has focus.
	 */
	protected boolean smsFocused = false; // 记录短信item的焦点情况
	protected UPItemTextInput nameItem;
	// 复选框
	protected UPCheckBox checkBox;
	// 绑定卡按钮
	protected UPButton submitButton;
	// 绑定项容器
	protected LinearLayout itemContainer;
	protected UPTextView skipView;

	/**
	 * Sends request 43 "card.pay.sms". With no mobile item, only the pan is sent and the mobile is
	 * null. With an invalid mobile, a toast naming the item's tag is shown and nothing is sent.
	 * The reply either starts the countdown in onRequestResult or resets the button in
	 * onNavigateByAction.
	 */
	private View.OnClickListener smsGetCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mobileItem == null) {
				showProgressDialog(LocalStrings
						.getString("tip_processing"));
				sendRequestById(43, new UPRequest("card.pay.sms",
						new UPCardSmsReqParam(panItem.getPan(), null)));
			} else if (!mobileItem.isValid()) {
				showToastWithIconMessage(LocalStrings
						.getString("error_item_incorrect")
						+ mobileItem.getTag());
			} else {
				trackEventName("bankcard_link_click_get_msg");
				showProgressDialog(LocalStrings
						.getString("tip_processing"));
				sendRequestById(43, new UPRequest("card.pay.sms",
						new UPCardSmsReqParam(panItem.getPan(), mobileItem
								.getMobileNumber())));
			}
		}
	};
	/**
	 * Opens image dialog 65. Its only button is handled in onCancelled, which just dismisses it.
	 */
	private View.OnClickListener cvn2HelpListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			showCardDialog(65);
		}
	};

	/**
	 * Builds the dialog for the given ID and shows it under that same UPID, so that onConfirmed
	 * and onCancelled can route its buttons. IDs with no case here show nothing. Dialog 67 offers
	 * continue (dismiss, stay on the form) or cancel (finish). Dialog 68 has a single button that
	 * finishes the screen.
	 */
	private void showCardDialog(int dialogType) {
		switch (dialogType) {
		case 65:
			UPDialogParams dialog66 = new UPDialogBuilder()
					.setDialogType(UPDialogParams.DialogType.IMAGEVIEW)
					.setTitle(LocalStrings.getString("dlog_rules_cv2text"))
					.setMessage(LocalStrings.getString("dlog_rules_cv2lable")).setImageStyle()
					.setNegativeText(LocalStrings.getString("auth_dlog_ok")).getParams();
			showDialog(new UPID(65), false, dialog66);
			break;

		case 67:
			UPDialogParams dialog67 = new UPDialogBuilder()
					.setDialogType(UPDialogParams.DialogType.MESSAGE)
					.setTitle(LocalStrings.getString("dlog_addcard_oktitle"))
					.setMessage(LocalStrings.getString("dlog_addcard_okmesage"))
					.setPositiveText(LocalStrings.getString("add_card_paytitle"))
					.setNegativeText(LocalStrings.getString("title_account_modify_cancel"))
					.getParams();
			showDialog(new UPID(67), false, dialog67);
			break;
		case 69:
			UPDialogParams dialog69 = new UPDialogBuilder()
					.setDialogType(UPDialogParams.DialogType.MESSAGE)
					.setTitle(LocalStrings.getString("dlog_addcard_oktitle"))
					.setMessage(LocalStrings.getString("dlog_addcard_errormesage"))
					.setPositiveText(LocalStrings.getString("dlog_addcard_errorcofn"))
					.setNegativeText(LocalStrings.getString("title_account_modify_cancel"))
					.getParams();
			showDialog(new UPID(69), false, dialog69);
			break;
		case 68:
			UPDialogParams dialog68 = new UPDialogBuilder()
					.setDialogType(UPDialogParams.DialogType.MESSAGE)
					.setTitle(LocalStrings.getString("dlog_addcard_oktitle"))
					.setNegativeText(LocalStrings.getString("dialog_ok")).getParams();
			showDialog(new UPID(68), false, dialog68);
			break;
		default:
			break;
		}

	}

	/**
	 * Looks only at direct children of itemContainer, so dividers, the button and the skip link
	 * are ignored. Returns true at the first item that both reports isInputValid and has
	 * verification enabled. An empty container gives false. Callers enable the submit button only
	 * when this returns false.
	 */
	protected boolean hasInputValidItem() {
		boolean needCheck = false;
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View view = itemContainer.getChildAt(i);
			if (view instanceof UPItemBase
					&& ((UPItemBase) view).isInputValid()
					&& ((UPItemBase) view).isVerifyEnabled()) {
				needCheck = true;
				break;
			}
		}
		return needCheck;
	}

	/**
	 * Runs the ID check only when a certId rule created idItem, and returns with a toast instead
	 * of submitting when the check fails. Example: 18 chars "11010519491231002X" gives ai equal to
	 * the first 17 characters, all digits, so it passes, because the last character is never
	 * examined. 15 chars "110105491231002" becomes "110105" + "19" + "491231002", 17 digits, and
	 * passes. Any other length fails at once.
	 */
	protected View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != idItem) {
				boolean bValid = true;
				String idCard = idItem.getInputText();
				String[] Wi = { "7", "9", "10", "5", "8", "4", "2", "1", "6",
						"3", "7", "9", "10", "5", "8", "4", "2", };
				String[] ValCodeArr = { "1", "0", "X", "9", "8", "7", "6", "5",
						"4", "3", "2" };

				// Stays empty unless the length is 15 or 18, so the digit test below only ever
				// runs on a 17-character candidate.
				String ai = "";

				// 判断位数
				if (15 != idCard.length() && 18 != idCard.length()) {
					// 位数不对
					bValid = false;
				} else {
					// 15位转18位身份证号
					if (18 == idCard.length()) {
						ai = idCard.substring(0, 17);
					} else if (15 == idCard.length()) {
						ai = idCard.substring(0, 6) + "19"
								+ idCard.substring(6, 15);

					}

					// 验证数字
					Pattern pattern = Pattern.compile("[0-9]*");
					// matches() needs the whole string to be digits, so a single letter in the
					// first 17 characters fails the check.
					if (!pattern.matcher(ai).matches()) {
						bValid = false;
					}

				}

				if (!bValid) {
					showToastWithIconMessage(LocalStrings
							.getString("text_bind_card_checkid"));
					return;
				}
			}
			submitBindCard();
		}
	};
	/**
	 * While the SMS field holds focus, its send button is disabled. On losing focus, the button is
	 * enabled when there is no mobile item or the mobile input is not valid, and disabled
	 * otherwise.
	 */
	private View.OnFocusChangeListener smsFocusListener = new View.OnFocusChangeListener() {
		@Override
		public final void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				smsFocused = true;
				smsItem.setSendEnabled(false);
				return;
			}
			smsFocused = false;
			smsItem.setSendEnabled((null == mobileItem || !(mobileItem
					.isInputValid())) ? true : false);
		}
	};
	/**
	 * Shared by the pan, pin, SMS, expiry, CVN2, name and certId items. When a checkbox exists and
	 * is unchecked, an edit leaves the button state unchanged. Otherwise each edit re-runs
	 * hasInputValidItem.
	 */
	protected EditTextWatcher inputWatcher = new EditTextWatcher() {
		@Override
		public void onTextEdited(UPEditText v, Editable s) {
			if (null != checkBox) {
				if (checkBox.isChecked()) {
					submitButton
							.setEnabled(hasInputValidItem() ? false : true);
				}
			} else {
				submitButton.setEnabled(hasInputValidItem() ? false : true);
			}
		}
		// Identifies the edited item by comparing edit-text view IDs, checking the SMS, expiry and
		// CVN2 items in that order; the first match wins. The event is tracked on every change
		// made while the focused field stays valid, so it can fire more than once.
		@Override
		public final void onTextChangedAt(UPEditText editText, CharSequence arg1, int arg2,
				int arg3, int arg4) {
			if (smsItem != null && editText.getId() == smsItem.getEditText().getId()
					&& smsItem.hasFocus() && smsItem.isInputValid()) {
				trackEventName("bankcard_link_input_msg");
			} else if (expireItem != null
					&& editText.getId() == expireItem.getEditText().getId()
					&& expireItem.hasFocus() && expireItem.isInputValid()) {
				trackEventName("bankcard_link_select_availdata");
			} else if (cvn2Item != null
					&& editText.getId() == cvn2Item.getEditText().getId()
					&& cvn2Item.hasFocus() && cvn2Item.isInputValid()) {
				trackEventName("bankcard_link_input_cvn2");
			}
		}
		@Override
		public final void onTextChanging(UPEditText editText, CharSequence s, int start,
				int before, int count) {

		}

	};

	/**
	 * Finishes unconditionally; this screen never stays open when the base class asks it to close
	 * unless held.
	 */
	@Override
	protected final void finishUnlessHold() {
		// 绑定卡界面默认finish
		finish();
	}

	/**
	 * Positive buttons. Dialog 44 opens pay-password input with tellType 1 and the saved pan.
	 * Dialog 45 opens mobile verification with tellType 3. Both then finish with RESULT_OK. Dialog
	 * 67 only dismisses, which keeps the user on the form.
	 */
	@Override
	public void onConfirmed(UPID id) {
		super.onConfirmed(id);
		switch (id.getID()) {
		case 44:// 提示去设置支付密码
		{
			Intent intent = new Intent(this, UPActivityPayPasswordInput.class);
			intent.putExtra("title",
					LocalStrings.getString("title_paypassword"));
			intent.putExtra("clues",
					LocalStrings.getString("text_pay_lablesetting"));
			intent.putExtra("pan", this.pan);
			intent.putExtra("tellType", 1);
			startActivity(intent);
			finishWithResult();
			break;
		}
		case 45:
		{
			Intent it = new Intent(this, UPActivityVerifyMobile.class);
			it.putExtra("title",
					LocalStrings.getString("text_title_modifygtell"));
			it.putExtra("tellType", 3);
			startActivity(it);
			finishWithResult();
			break;
		}
		case 67: {
			this.dismissDialogs();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * sendRequestSync parses rsp into the given class. When it returns null, the case returns
	 * before any later step runs.
	 */
	@Override
	protected void onRequestResult(UPID id, String rsp) {
		super.onRequestResult(id, rsp);
		switch (id.getID()) {
		case 43:
			// 获取手机验证码
			UPRespParam resp43 = sendRequestSync(id, rsp, UPRespParam.class);
			if (null == resp43) {
				return;
			}
			this.dismissDialogs();
			// The countdown starts only after a parsed reply, so a failed send never locks the
			// button.
			smsItem.startCountdown();
			break;
		case 44:
			// 绑定卡
			UPRespParam resp = sendRequestSync(id, rsp, UPRespParam.class);
			if (null == resp) {
				return;
			}
			this.navigateToModule("bindcardSuccess", cardTypeTag);
			pan = panItem.getPan();
			String mobile = mobileItem != null ? mobileItem.getMobileNumber() : null;
			// Branches compare enum identity. This is how UNABLEADD and BIND_SAME_NAME_CARD are
			// told apart here, even though both send the same flag. UNABLEADD goes straight to
			// password setup, TRANSFER just finishes, and every other type asks the wallet for the
			// password status as request 139.
			if (bindType == BindCardType.UNABLEADD) {
				Intent intent = new Intent(this,
						UPActivityPayPasswordInput.class);
				intent.putExtra("title",
						LocalStrings.getString("title_paypassword"));
				intent.putExtra("clues", LocalStrings
						.getString("text_pay_lablesetting"));
				intent.putExtra("pan", this.pan);
				intent.putExtra("tellType", 1);
				startActivity(intent);
				finishWithResult();
			} else if (bindType == BindCardType.TRANSFER) {
				finishWithResult();
			} else {
				String userID = dataEngine.getUserInfo().getChspUserID();
				UPPayGetPwdStatusReqParam reqParam = new UPPayGetPwdStatusReqParam(
						userID);
				UPRequest request = new UPRequest<UPPayGetPwdStatusReqParam>(
						"payPwd.getPwdStatus", reqParam);
				sendRequestWithData(139,
						AppConfig.walletRequestUrl, Encrypt.VID, request);
			}
			// Runs after every branch, including those that already called finish(), because
			// finish() does not stop this method.
			sendBroadcast(new Intent("com.unionpay.CARDCHANGE"));
			break;
		// A status of "0" sends BIND_SAME_NAME_CARD straight to password setup. Any other bind
		// type gets confirm dialog 44, where the positive button opens setup and the negative one
		// finishes. Any other status shows dialog 68, whose button finishes. A null parse shows
		// nothing, so the screen stays open.
		case 139:
			this.dismissDialogs();
			UPPayStatusRespParam onlinePwdrsp = sendRequestSync(id, rsp,
					UPPayStatusRespParam.class);
			if (onlinePwdrsp != null) {
				if ("0".equals(onlinePwdrsp.getPwdStatus())) {
					if (bindType == BindCardType.BIND_SAME_NAME_CARD) {
						Intent intent = new Intent(this,
								UPActivityPayPasswordInput.class);
						intent.putExtra("title",
								LocalStrings.getString("title_paypassword"));
						intent.putExtra("clues",
								LocalStrings
										.getString("text_pay_lablesetting"));
						intent.putExtra("pan", this.pan);
						intent.putExtra("tellType", 1);
						startActivity(intent);
						finishWithResult();
					} else {
						this.showConfirmDialogFull(
								44,
								LocalStrings.getString("dlog_addcard_oktitle"),
								LocalStrings.getString("alert_set_pay_passwd"),
								LocalStrings.getString("btn_goto_setting"),
								LocalStrings.getString("alert_handle_later"));
					}
				} else {
					showCardDialog(68);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Failure path for each request. For 43, the SMS button is reset so the user can ask again.
	 * For 44, the server's errorDesc is shown in dialog 39, whose negative "detailed" button opens
	 * the help page through onCancelled. For 139, only the progress dialog closes.
	 */
	@Override
	protected void onNavigateByAction(UPID id, String errorCode,
			String errorDesc) {
		super.onNavigateByAction(id, errorCode, errorDesc);
		switch (id.getID()) {
		case 43:
			// 获取手机验证码
			this.dismissDialogs();
			smsItem.resetButton();
			break;
		case 44:
			// 绑定卡
			this.navigateToModule("bindcardFail", cardTypeTag);
			this.clearToast();
			UPDialogParams dialog = new UPDialogBuilder()
					.setDialogType(UPDialogParams.DialogType.MESSAGE)
					.setTitle(LocalStrings.getString("tip")).setMessage(errorDesc)
					.setPositiveText(LocalStrings.getString("btn_ok"))
					.setNegativeText(LocalStrings.getString("text_detailed")).getParams();
			showDialog(new UPID(39), false, dialog);
			break;
		case 139:
			this.dismissDialogs();
			break;

		default:
			break;
		}
	}

	/**
	 * Negative or cancel buttons. Most IDs finish with RESULT_OK. Dialog 39 opens the help web
	 * page and dialog 65 is only dismissed; in both cases the form stays open.
	 */
	@Override
	public final void onCancelled(UPID pBackID) {
		super.onCancelled(pBackID);
		switch (pBackID.getID()) {
		case 39: {
			Intent intent = new Intent(this, UPActivityWeb.class);
			intent.putExtra("url",
					dataEngine.getUrl("bindcard_error_url", true));
			startActivity(intent);
			break;
		}
		case 44:
			this.finishWithResult();
			break;
		case 45:
			this.finishWithResult();
			break;
		case 65:
			this.dismissDialogs();
			break;
		case 67:
			this.finishWithResult();
			break;
		case 68:
			this.finishWithResult();
			break;
		case 73:
			finishWithResult();
			break;
		case 74:
			finishWithResult();
			break;
		default:
			break;
		}

	}

	@Override
	protected final String getPageName() {
		return "CardRulesView";
	}

	/**
	 * Walks the items in container order, including selectors that have no field of their own. The
	 * first item that is invalid and has verification enabled stops the walk, and it is reported
	 * by a toast with its tag. Otherwise each item adds fieldName mapped to value. A pin item in
	 * input mode 0 sends its raw value; any other mode sends the result of
	 * IJniInterface.encryptPwd applied to the pan. Items whose value is null are skipped.
	 */
	protected void submitBindCard() {
		navigateToModule("bindcardSubmit", cardTypeTag);
		HashMap<String, String> dic = new HashMap<String, String>();
		// Ends up holding either the first failing View or, when nothing failed, the collected
		// map; the instanceof test below tells the two apart.
		Object obj = null;
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View view = itemContainer.getChildAt(i);
			if (view instanceof UPItemBase) {
				UPItemBase itemBase = (UPItemBase) view;
				if (!itemBase.isValid() && itemBase.isVerifyEnabled()) {
					obj = view;
					break;
				} else if (itemBase instanceof UPItemPin) {
					if (((UPItemPin) itemBase).getInputMode() == 0) {
						dic.put(itemBase.getFieldName(), (String) itemBase.getValue());
					} else {
						String pin = IJniInterface
								.encryptPwd(panItem.getPan());
						dic.put(((UPItemPin) itemBase).getFieldName(), pin);
					}
				} else if (itemBase.getValue() != null) {
					dic.put(itemBase.getFieldName(), (String) itemBase.getValue());
				}
			}
		}
		if (obj == null) {
			// Written after the loop, so it replaces any value the pan item's getValue stored
			// under the same field name.
			dic.put(panItem.getFieldName(), panItem.getPan());
			obj = dic;
		}

		if (obj instanceof View) {
			showToastWithIconMessage(LocalStrings
					.getString("error_item_incorrect")
					+ ((View) obj).getTag());
		} else {
			trackEventSimple("bankcard_link_apply", (String[]) null,
					(Object[]) null);
			// The keypad is put away before the request is built, and only when a pin rule exists.
			if (pinItem != null) {
				pinItem.dismissKeyboardPopup();
			}
			HashMap<String, String> PubKeyParams = (HashMap<String, String>) obj;
			navigateToModule("bindcardPayAuthenSubmit", cardTypeTag);
			showProgressDialog(LocalStrings
					.getString("tip_processing"));
			// 用VID加密
			PubKeyParams.put("flag", bindType.value());
			// The reply comes back as request 44 in onRequestResult or onNavigateByAction.
			sendEncryptedRequestById(44, Encrypt.VID, new UPRequest<UPSpecialMapReqParam>("card.pay.add",
					new UPSpecialMapReqParam(PubKeyParams)));
		}

	}

	/**
	 * Builds the form from the serializable "rules" extra. Each known rule type adds one item,
	 * rule types outside these branches are skipped, and the rule's name is passed to every item.
	 * A read-only pan gets no top margin and a divider below it. An editable pan gets a 30 margin
	 * and the other items 20. The submit button always comes last, after all rule items.
	 */
	protected void onCancel2() {
		@SuppressWarnings("unchecked")
		List<UPRules> rulesData = (List<UPRules>) getIntent()
				.getSerializableExtra("rules");
		int margin30 = this.getResources().getDimensionPixelSize(
				R.dimen.padding_30);
		int margin20 = this.getResources().getDimensionPixelSize(
				R.dimen.padding_20);
		int margin10 = this.getResources().getDimensionPixelSize(
				R.dimen.padding_10);
		for (UPRules rule : rulesData) {
			String type = rule.getType();
			if ("pan".equals(type)) {
				// A read-only pan shows the value formatted by UPUtils.cardFormat, with black
				// label and text styles instead of a placeholder.
				if (rule.isReadOnly()) {
					panItem = new UPItemPan(this, LocalStrings
							.getString("label_bind_card_pan"), "", rule
							.getName());
					panItem.setStyle(ItemStyle.SQUARE);
					panItem.setTag(LocalStrings.getString("name_item_pan"));
					panItem.setValue(UPUtils.cardFormat(rule.getValue()));
					panItem.saveBackground();
					panItem.getLabel()
							.setTextAppearance(this, R.style.UPText_Black);
					panItem.getEditText()
							.applyTextStyle(this, R.style.UPEdit_Black);
					panItem.addTextListener(inputWatcher);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemContainer.addView(panItem, lp);

					// Line of width_1 height, inset margin30 on both sides, separating the fixed
					// pan from the fields below it.
					ImageView divider = new ImageView(this);
					divider.setScaleType(ImageView.ScaleType.FIT_XY);
					divider.setImageResource(R.color.divider_cbd0d9);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							this.getResources().getDimensionPixelSize(R.dimen.width_1));
					lp.setMargins(margin30, 0, margin30, 0);
					itemContainer.addView(divider, lp);
				} else {
					panItem = new UPItemPan(this, "", rule.getPlaceHolder(),
							rule.getName());
					panItem.setStyle(ItemStyle.SQUARE);
					panItem.setTag(LocalStrings.getString("name_item_pan"));
					panItem.addTextListener(inputWatcher);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = margin30;
					itemContainer.addView(panItem, lp);
				}
			} else if ("pin".equals(type)) {
				pinItem = new UPItemPin(this, "", rule.getPlaceHolder(),
						rule.getName());
				pinItem.setStyle(ItemStyle.SQUARE);
				pinItem.setTag(LocalStrings.getString("name_item_pin"));
				pinItem.addTextListener(inputWatcher);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(pinItem, lp);
			} else if ("sms".equals(type)) {
				smsItem = new UPItemSmsCode(this, "", rule.getPlaceHolder(),
						rule.getName());
				smsItem.setStyle(ItemStyle.SQUARE);
				smsItem.setSmsClickListener(smsGetCodeListener);
				smsItem.setFocusListener(smsFocusListener);
				smsItem.setTag(LocalStrings.getString("name_item_sms"));
				smsItem.addTextListener(inputWatcher);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(smsItem, lp);
			} else if ("mobile".equals(type)) {
				mobileItem = new UPItemMobile(this, "", rule.getPlaceHolder(),
						rule.getName());
				mobileItem.setStyle(ItemStyle.SQUARE);
				mobileItem.setTag(LocalStrings.getString("name_item_mobile"));
				mobileItem.addTextListener(new EditTextWatcher() {
					@Override
					public void onTextEdited(UPEditText editText, Editable e) {
						// 手机输入后，更新短信按钮状态
						if (null != smsItem) {
							smsItem.setSendEnabled((null == mobileItem || !(mobileItem
									.isInputValid())) && !smsFocused ? true
									: false);
						}
						if (checkBox != null) {
							if (checkBox.isChecked()) {
								submitButton
										.setEnabled(hasInputValidItem() ? false
												: true);
							}
						} else {
							submitButton
									.setEnabled(hasInputValidItem() ? false
											: true);
						}
					}

					@Override
					public void onTextChangedAt(UPEditText editText, CharSequence s, int start,
							int before, int count) {
						if (mobileItem.isInputValid()) {
							trackEventName("bankcard_link_input_phoneNO");
						}
					}

					@Override
					public void onTextChanging(UPEditText editText, CharSequence CharSequence,
							int start, int before, int count) {

					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(mobileItem, lp);
			} else if ("expire".equals(type)) {
				expireItem = new UPItemDateTime(this, "",
						rule.getPlaceHolder(), rule.getName(), 6);
				expireItem.setDateFormat("MMyy");
				expireItem.setStyle(ItemStyle.SQUARE);
				expireItem.setTag(LocalStrings.getString("name_item_expire"));
				expireItem.addTextListener(inputWatcher);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(expireItem, lp);
			} else if ("cvn2".equals(type)) {
				cvn2Item = new UPItemCVN2(this, "", rule.getPlaceHolder(),
						rule.getName());
				cvn2Item.setStyle(ItemStyle.SQUARE);
				cvn2Item.setTag(LocalStrings.getString("name_item_cvn2"));
				cvn2Item.addTextListener(inputWatcher);
				cvn2Item.setWarningClickListener(cvn2HelpListener);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(cvn2Item, lp);
			} else if ("name".equals(type)) {
				nameItem = new UPItemTextInput(this, "", rule.getPlaceHolder(),
						rule.getName());
				nameItem.setStyle(ItemStyle.SQUARE);
				nameItem.setTag(LocalStrings.getString("name_item_name"));
				nameItem.addTextListener(inputWatcher);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(nameItem, lp);
			} else if ("certId".equals(type)) {
				idItem = new UPItemID(this, "", rule.getPlaceHolder(),
						rule.getName());
				idItem.setStyle(ItemStyle.SQUARE);
				idItem.setTag(LocalStrings.getString("name_item_certID"));
				idItem.setIdType(0);
				idItem.addTextListener(inputWatcher);
				idItem.enableCheck();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(idItem, lp);
			} else if ("certType".equals(type)) {
				// Titles and values are paired by index, so the value array must be at least as
				// long as the title array. The first value is preset as the default.
				String[] titleArray = this.getResources().getStringArray(
						R.array.bind_card_certType);
				String[] valueArray = this.getResources().getStringArray(
						R.array.bind_card_certType_value);
				SelectorItem[] selectArray = new SelectorItem[titleArray.length];
				for (int i = 0; i < selectArray.length; i++) {
					SelectorItem select = new SelectorItem();
					select.leftText = titleArray[i];
					select.name = titleArray[i];
					select.value = valueArray[i];
					select.checkedRadioResId = R.drawable.checked_icon_down;
					select.normalRadioResId = R.drawable.checked_icon_up;
					selectArray[i] = select;
				}
				UPItemDownSelector downItem = new UPItemDownSelector(this, "",
						rule.getName(), selectArray);
				downItem.setTitle(rule.getPlaceHolder());
				downItem.setStyle(ItemStyle.SQUARE);
				downItem.setValue(selectArray[0].value);
				downItem.setTag(LocalStrings.getString("name_item_certType"));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(downItem, lp);

				// Position 0 sets ID type 0 and any other position sets 1. This runs at selection
				// time, so a certId rule must also exist, or idItem is still null.
				downItem.setOnSelectListener(new CardSelectListener() {

					@Override
					public void onDaySelected(int position) {
						idItem
								.setIdType(position == 0 ? 0 : 1);
					}
				});

			} else if ("cardProductId".equals(type)) {
				UPOptionInfo[] optionInfos = rule.getOptions();
				// A product rule without options adds no item at all.
				if (optionInfos == null || optionInfos.length == 0) {
					continue;
				}
				SelectorItem[] array2 = new SelectorItem[optionInfos.length];
				for (int i = 0; i < array2.length; i++) {
					SelectorItem select = new SelectorItem();
					select.leftText = optionInfos[i].getLabel();
					select.value = optionInfos[i].getValue();
					select.checkedRadioResId = R.drawable.checked_icon_down;
					select.normalRadioResId = R.drawable.checked_icon_up;
					array2[i] = select;
				}
				UPItemDownSelector downItem2 = new UPItemDownSelector(this, "",
						rule.getName(), array2);
				// Unlike the certType selector, no default value is preset; only the display text
				// is set.
				downItem2.setItems(array2);
				downItem2.setTitle(rule.getPlaceHolder());
				downItem2.setStyle(ItemStyle.SQUARE);
				downItem2.setDisplayText(LocalStrings.getString("label_product_id"));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = margin20;
				itemContainer.addView(downItem2, lp);
			}
		}
		// When a mobile field exists, SMS sending starts disabled until the mobile watcher finds
		// an invalid or empty number state that re-enables it.
		if (mobileItem != null) {
			if (smsItem != null) {
				smsItem.setSendEnabled(false);
			}
		}

		submitButton = new UPButton(this);
		submitButton.applyStyle(6);
		submitButton.setText(LocalStrings.getString("btn_submit"));
		// Starts disabled; only the text watchers can turn it on.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(submitListener);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin30,
				this.getResources().getDimensionPixelSize(R.dimen.padding_60),
				margin30, margin20);
		itemContainer.addView(submitButton, lp);

		// The skip link appears only when the "cardSource" extra is 1. Tapping it shows dialog 67,
		// which offers staying on the form or finishing.
		if (1 == cardSource) {
			skipView = new UPTextView(this);
			skipView.setText(LocalStrings
					.getString("text_gesture_step_over"));
			skipView.setTextColor(getResources().getColor(
					R.color.dialog_btn));
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			itemContainer.addView(skipView, lp);
			skipView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					trackEventName("bindcardPayAuthenSkip");
					showCardDialog(67);

				}
			});
		}
	}

	protected final void onScanPhoto() {
		this.finishWithResult();
	}

	/**
	 * RESULT_OK is set on every exit through here, including skip and cancel paths, so the caller
	 * cannot tell a bind from a skip by the result code alone.
	 */
	protected final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The right title image opens the same help web page as dialog 39's detail button.
	 */
	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		// 告诉打开了输入未成功的帮助
		Intent intent = new Intent(this, UPActivityWeb.class);
		intent.putExtra("url", dataEngine.getUrl("bindcard_error_url", true));
		startActivity(intent);
	}

	public final BindCardType getBindType() {
		return bindType;
	}

	/**
	 * Order matters here. itemContainer must be found, and cardSource read, before onCancel2 runs,
	 * because it adds views to the container and checks the source for the skip link.
	 * setSecureFlag is applied before the content view is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSecureFlag();
		setContentView(R.layout.activity_card_rules);

		titleView = (UPTextView) findViewById(R.id.text);
		titleView.setText(LocalStrings.getString("card_rules_text"));
		this.setLeftImage(getResources()
				.getDrawable(R.drawable.btn_title_back));
		this.setRightImage(getResources().getDrawable(R.drawable.question));

		// 类型
		bindType = (BindCardType) getIntent().getSerializableExtra("type");
		// 卡类型
		cardType = getIntent().getStringExtra("cardType");
		if ("01".equals(cardType)) {
			cardTypeTag = "debitcard";
		} else if ("02".equals(cardType)) {
			cardTypeTag = "creditcard";
		}
		// 来源
		cardSource = getIntent().getIntExtra("cardSource", 0);

		boolean data = getIntent().getBooleanExtra("data", false);
		// The "data" extra only reveals the auth_title view; it has no other effect.
		if (data) {
			View v = findViewById(R.id.auth_title);
			v.setVisibility(View.VISIBLE);
		}

		// Both verification-style bind types get the verify-info title; every other type,
		// including a missing extra, gets the add-card title.
		if (BindCardType.BIND_SAME_NAME_CARD == bindType
				|| BindCardType.UNABLEADD == bindType) {
			setTitleText(LocalStrings.getString("title_verify_info"));
		} else {
			setTitleText(LocalStrings.getString("add_card_paytitle"));
		}

		itemContainer = (LinearLayout) this
				.findViewById(R.id.view_item_container);
		onCancel2();
	}

	/**
	 * value() is the wire flag sent with the bind request. BIND_SAME_NAME_CARD and UNABLEADD share
	 * "4", so only enum identity, not the flag, distinguishes them within this class.
	 */
	public enum BindCardType {
		ADD("1"),
		AUTHENTICATION("2"),
		TRANSFER("3"),
		BIND_SAME_NAME_CARD("4"),
		UNABLEADD("4"),
		AUTH("5");

		private String mValue;

		BindCardType(String s) {
			mValue = s;
		}

		public final String value() {
			return mValue;
		}
	}
}
