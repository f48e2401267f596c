/*
 * Renders a server-supplied list of rules as input items, collects their values into one JSON
 * object and submits it as either a card-binding request or a balance query, chosen by the
 * "which_activity" extra. onCreate builds the items from the "rules" extra and appends a commit
 * button. The pan item itself is not shown; a text line with the formatted card number takes its
 * place. Each request carries a numeric id (17 balance, 18 bind card, 20 SMS code, 24 debit
 * balance), and onRequestSuccess and handleResponseCode switch on it. A successful balance query
 * stores the raw balance and a timestamp in preferences, using keys built from the card number's
 * MD5, and returns a scaled balance to the caller.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.client3.UPActivityDebitBalanceResult;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPDataRules;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPItemPan;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPItemSmsCode;
import com.unionpay.ui.UPItemText;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityBalanceRules extends UPActivityBase {
	UPItemPan panItem;
	UPItemPin pinItem;
	UPItemSmsCode smsCodeItem;
	LinearLayout rulesContainer;
	private UPItemText panHintText;
	UPButton commitButton;
	UPItemMobile mobileItem;
	private String cardPan;
	private ArrayList<UPDataRules> rules;
	/**
	 * Read from the "which_activity" extra, defaulting to 0. The code also acts on 2 and 3, which
	 * select the balance title, the "balance_card_msg" hint, login type 2 and the
	 * UPActivityDebitBalanceResult screen.
	 */
	int activityType; // 0:绑卡，1：查余额

	/**
	 * One listener instance is shared by every UPItemTextInput that onCreate adds.
	 */
	private InputListener inputListener = new BalanceRulesTextListener(this);

	@Override
	protected void onDestroy() {
		// pinItem is only set when the rules contain a pin item, hence the null check; its
		// keyboard popup is closed before the activity is torn down.
		if (pinItem != null) {
			pinItem.dismissKeyboardPopup();
		}
		super.onDestroy();
	}

	/**
	 * 将各输入项的值封装成JSON参数
	 */
	final String initTitleBar() {
		// Walks every child of rulesContainer in order and keys each value by the item's
		// getValue(); a pin item in input mode 0 contributes getPin(), and other UPItemTextInput
		// children contribute getResultValue(). The pan is put last from panItem, so it replaces
		// any earlier entry with the same key. panItem only exists if the rules held a pan item. A
		// JSONException is printed, and the object filled so far is still returned.
		JSONObject retMessage = new JSONObject();
		try {
			for (int i = 0; i < rulesContainer.getChildCount(); i++) {
				View item = rulesContainer.getChildAt(i);
				if (item instanceof UPItemPin) {
					UPItemPin pin = (UPItemPin) item;
					if (pin.getInputMode() == 0) {
						retMessage.put(pin.getValue(), pin.getPin());
					} else {
						retMessage.put(pin.getValue(),
								UPMessageFactory.encryptPwd(panItem.getPan()));
					}
				} else if (item instanceof UPItemTextInput) {
					UPItemBase itemInput = (UPItemBase) rulesContainer
							.getChildAt(i);
					Object ruleValue = itemInput.getResultValue();
					retMessage.put(itemInput.getValue(), ruleValue);
				}
			}
			retMessage.put(panItem.getValue(), panItem.getPan());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retMessage.toString();
	}

	/**
	 * 获取短信验证码
	 */
	final void requestSmsCode(String pan, String mobile) {
		showMessageDialog(LocalStrings.getString("tip_processing"));
		String message = UPMessageFactory.smsRequest(pan, mobile);
		// Id 20 routes the reply to the SMS cases of onRequestSuccess and handleResponseCode.
		sendRequestByCode(20, UPMessageFactory.getServerURL(), "POST", "2", message);
	}

	/**
	 * 是否有输入项为空
	 */
	final boolean hasEmptyInput() {
		// Stops at the first UPItemTextInput whose isEmpty is true. Children such as the hint text
		// and the button are skipped, so a container without inputs yields false.
		boolean empty = false;
		for (int i = 0; i < rulesContainer.getChildCount(); i++) {
			View item = rulesContainer.getChildAt(i);
			if (item instanceof UPItemTextInput
					&& ((UPItemTextInput) item).isEmpty()) {
				empty = true;
				break;
			}
		}
		return empty;
	}

	/**
	 * 校验各输入项格式，出错时提示并返回false
	 */
	final boolean checkInputs() {
		// Only the first invalid input is reported. The toast uses its tag (set in onCreate for
		// pin and mobile items), or its label when the tag is empty, followed by the format-error
		// suffix, and false is returned at once.
		boolean valid = false;
		for (int i = 0; i < rulesContainer.getChildCount(); i++) {
			View item = rulesContainer.getChildAt(i);
			if (item instanceof UPItemTextInput) {
				UPItemTextInput input = (UPItemTextInput) item;
				if (!input.isValid()) {
					String tag = (String) input.getTag();
					if (TextUtils.isEmpty(tag)) {
						showToastMessage(input.getLabel()
								+ LocalStrings.getString("tip_format_error_end"));
						return valid;
					}
					showToastMessage(tag
							+ LocalStrings.getString("tip_format_error_end"));
					return valid;
				}
			}
		}
		return true;
	}

	/**
	 * 绑卡
	 */
	final void bindCard() {
		showMessageDialog(LocalStrings.getString("tip_processing"));
		String message = UPMessageFactory.addCardRequest(initTitleBar());
		// The id 18 reply is read by the bind-card case, which parses resp and msg from the raw
		// result rather than through parseResponse.
		sendRequestByCode(18, UPMessageFactory.getServerURL(), "POST", "2", message);
	}

	/**
	 * 查询借记卡余额
	 */
	final void queryDebitBalance() {
		showMessageDialog(LocalStrings.getString("tip_processing"));
		String message = UPMessageFactory.cardBalanceRequest(initTitleBar());
		// The body is the same as in queryBalance and only the id differs. With 24,
		// handleResponseCode opens the debit result screen for every activity type.
		sendRequestByCode(24, UPMessageFactory.getServerURL(), "POST", "2", message);
	}

	/**
	 * 查询余额
	 */
	final void queryBalance() {
		// Type 3 sends the query without the processing dialog; every other type shows the dialog
		// first.
		if (activityType != 3) {
			showMessageDialog(LocalStrings.getString("tip_processing"));
		}
		String message = UPMessageFactory.cardBalanceRequest(initTitleBar());
		sendRequestByCode(17, UPMessageFactory.getServerURL(), "POST", "2", message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_balance_rules);
		setLeftText(LocalStrings.getString("btn_back"));
		rulesContainer = (LinearLayout) findViewById(R.id.balance_rules);

		Intent intent = getIntent();
		cardPan = intent.getStringExtra("pan");
		rules = intent.getParcelableArrayListExtra("rules");
		activityType = intent.getIntExtra("which_activity", 0);
		View titleSplitLine = findViewById(R.id.view_line_shortly);
		// Types 0 and 1 hide the short split line under the title, and types 2 and 3 show it. Any
		// other value leaves both the title and the line untouched.
		if (activityType == 0) {
			setTitleText(LocalStrings.getString("title_bind_card"));
			titleSplitLine.setVisibility(View.GONE);
		} else if (1 == activityType) {
			setTitleText(LocalStrings.getString("title_balance_query"));
			titleSplitLine.setVisibility(View.GONE);
		} else if (2 == activityType || 3 == activityType) {
			setTitleText(LocalStrings.getString("title_balance_query"));
			titleSplitLine.setVisibility(View.VISIBLE);
		}

		// With no rules the page keeps only its title, with no items and no commit button, so
		// commitButton and panItem stay null.
		if (rules == null || rules.size() == 0) {
			return;
		}
		int leftMargin = (int) getResources().getDimensionPixelSize(
				R.dimen.margin_between_card_item_ver);
		int topMargin = (int) getResources().getDimensionPixelSize(
				R.dimen.text_edit_padding);
		int paddingBottom = (int) getResources().getDimensionPixelSize(
				R.dimen.text_edit_padding1);

		LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsView.setMargins(0, 0, 0, leftMargin);
		for (int k = 0; k < rules.size(); k++) {
			// createItem may return null, and such a rule is skipped.
			UPItemBase item = rules.get(k).createItem(this);
			if (item != null) {
				// The pan item is kept for its value but never added to the layout. In its place a
				// text line shows a label plus the card number: cardFormat is used for binding,
				// getFormatCardNum for the other types.
				if (item instanceof UPItemPan) {
					panItem = (UPItemPan) item;
					panHintText = new UPItemText(this);
					if (activityType == 0) { // 绑卡需要显示卡号
						panHintText.applyValue(LocalStrings
								.getString("add_card_msg")
								+ UPUtils.cardFormat(panItem.getPan()));
					} else if (1 == activityType) {
						panHintText.applyValue(LocalStrings
								.getString("add_card_msg")
								+ UPUtils.getFormatCardNum(panItem.getPan()));
					} else if (2 == activityType || 3 == activityType) { // 借记卡信息
						panHintText.applyValue(LocalStrings
								.getString("balance_card_msg")
								+ UPUtils.getFormatCardNum(panItem.getPan()));
					}
					panHintText.setTextPadding(0, 0);
					panHintText.setFocusable(true);
					panHintText.setFocusableInTouchMode(true);
					// Focus goes to this focusable text line, so no input item holds it when the
					// page opens.
					panHintText.requestFocus();
					rulesContainer.addView(panHintText, layoutParamsView);
				} else {
					if (item instanceof UPItemPin) {
						pinItem = (UPItemPin) item;
						// The tag gives checkInputs a readable name for pin and mobile items in
						// its error toast.
						pinItem.setTag(LocalStrings.getString("tag_pin"));
					}
					else if (item instanceof UPItemMobile) {
						mobileItem = (UPItemMobile) item;
						mobileItem.setTag(LocalStrings.getString("tag_mobile"));
					}
					else if (item instanceof UPItemSmsCode) {
						smsCodeItem = (UPItemSmsCode) item;
						smsCodeItem.setEditPadding(topMargin, paddingBottom,
								topMargin, paddingBottom);
						smsCodeItem
								.setSmsClickListener(new BalanceRulesSmsListener(
										this));
					}
					rulesContainer.addView(item, layoutParamsView);
					// 监听输入变化
					if (item instanceof UPItemTextInput) {
						((UPItemTextInput) item).addListener(inputListener);
					}
				}
			}
		}
		// 挂载提交按钮
		commitButton = new UPButton(this);
		commitButton.setStyleIndex(0);
		commitButton.setText(LocalStrings.getString("btn_commit"));
		// The button starts disabled.
		commitButton.setEnabled(false);
		commitButton
				.setOnClickListener(new BalanceRulesCommitListener(this));
		layoutParamsView.gravity = Gravity.CENTER_VERTICAL;
		layoutParamsView.setMargins(0, leftMargin, 0, 0);
		rulesContainer.addView(commitButton, layoutParamsView);
	}

	/**
	 * 请求成功
	 */
	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		JSONObject response = null;
		try {
			switch (request.getRequestId()) {

			case 17:
			case 24: // 获取借记卡余额
				// Ids 17 and 24 share this path; a null from parseResponse ends the case with
				// nothing done.
				response = parseResponse(request, result);
				if (response != null) {
					String balance = response.optString("balance");
					// The raw balance string is stored unchanged, while the caller receives it
					// multiplied by 0.01; for example, "1000" comes back as "10.0".
					double b = Double.parseDouble(balance);
					// 使用PrefUtils存储卡的余额信息
					String cardPan = UPUtils.getMD5(this.cardPan);
					UpPreferences
							.putString(UPActivityBalanceRules.this, "balance" + cardPan,
									balance);
					// 上次更新时间(采用yyyy-MM-dd HH:mm格式)
					String date = UPUtils
							.getCurrentTime("yyyy-MM-dd HH:mm");
					UpPreferences.putString(UPActivityBalanceRules.this, "date" + cardPan,
							date);
					Intent intent = new Intent();
					intent.putExtra("balance", String.valueOf(b * 0.01));
					intent.putExtra("date", date);
					setResult(RESULT_OK, intent);
					// Types 2 and 3 also open the debit result screen with the raw balance and the
					// pan. Every type then finishes, returning RESULT_OK with the scaled balance
					// and the date.
					if (activityType == 2 || activityType == 3) {
						Intent i = new Intent(UPActivityBalanceRules.this,
								UPActivityDebitBalanceResult.class);
						i.putExtra("balance", balance);
						i.putExtra("pan", this.cardPan);
						startActivity(i);
					}
					finish();
				}
				break;

			case 18: { // 绑卡
				// "00" in resp means the card was bound. A missing resp or msg makes getString
				// throw, and the catch below turns that into requestWithKey with "10003".
				JSONObject json = new JSONObject(result);
				String resp = json.getString("resp");
				String msg = json.getString("msg");
				if ("00".equals(resp)) {
					showToastMessage(LocalStrings
							.getString("tip_add_card_sucess"));
					setResult(RESULT_OK);
					finish();
				} else {
					dismissDialog();
					showToastMessage(msg);
				}
				break;
			}
			case 20:
				dismissDialog();
				response = parseResponse(request, result);
				if (null != response) {

				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException from the cases above ends here, including the bind-card parsing.
			requestWithKey(request, "10003");
		}
	}

	/**
	 * 响应码做错
	 */
	@Override
	protected final void handleResponseCode(NetRequest request,
			String errorCode, String errorDesc) {
		super.handleResponseCode(request, errorCode, errorDesc);
		// super runs first, and whichever case applies, the dialog is dismissed after the switch.
		switch (request.getRequestId()) {

		case 17:
			// For id 17 only type 2 clears user data and opens the result screen with errorDesc;
			// other types only get the dialog closed.
			if (2 == activityType) {
				clearUserData();
				Intent intent = new Intent(UPActivityBalanceRules.this,
						UPActivityDebitBalanceResult.class);
				intent.putExtra("pan", cardPan);
				intent.putExtra("msg", errorDesc);
				startActivity(intent);
			}
			break;
		case 24: // 获取借记卡余额
			clearUserData();
			Intent intent = new Intent(UPActivityBalanceRules.this,
					UPActivityDebitBalanceResult.class);
			intent.putExtra("pan", cardPan);
			intent.putExtra("msg", errorDesc);
			startActivity(intent);
			break;
		case 20: // 获取短信验证码
			// smsCodeItem is set only when the rules include an SMS code item.
			smsCodeItem.resetButton();
			break;
		default:
			break;
		}
		dismissDialog();
	}

	/**
	 * 借记卡余额查询时返回2，否则返回1
	 */
	@Override
	public final int getLoginType() {
		return (2 == activityType || 3 == activityType) ? 2 : 1;
	}

	@Override
	protected final void goBack() {
		// Back from the title bar returns RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected final String getPageName() {
		return "CardRulesView";
	}

	/**
	 * 密码键盘弹出时，back键先关闭键盘
	 */
	@Override
	public void onBackPressed() {
		// A true return from dismissKeyboardPopup consumes the press. With no pin item, or a false
		// return, the default back handling runs.
		if (pinItem == null || !pinItem.dismissKeyboardPopup()) {
			super.onBackPressed();
		}
	}
}
