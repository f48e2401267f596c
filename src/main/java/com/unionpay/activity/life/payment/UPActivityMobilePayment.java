/*
 * Looks up a mobile number's payment options and drives paying for them. The number comes from a
 * bill record in the intent, the user profile, typing, or the contact picker, and is sent as a
 * prequery. Its answer becomes a form of views, and the submit button then goes through prepay to
 * payment. Server answers come back in onRequestResult by request id. Answers for ids 12 and 13
 * are used only while their number still equals phoneNumber. A failed prequery is retried through
 * the Handler with message 10003. clearForm must run whenever the number changes, because
 * buildForm only builds when no form is shown.
 */
package com.unionpay.activity.life.payment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.unionpay.R;
import com.unionpay.base.UPActivityPayBase;
import com.unionpay.data.BillRecord;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPBizInfo;
import com.unionpay.network.model.UPFormItem;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPPrePayRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.network.model.resp.UPResultRespParam;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.AmountItem;
import com.unionpay.widget.DateSelectListener;
import com.unionpay.widget.EditTextFormatters;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.OnAmountChangeListener;
import com.unionpay.widget.ActionListener2;
import com.unionpay.widget.SelectorDialog;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.SubmitView;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPIconEditText;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemText;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class UPActivityMobilePayment extends UPActivityPayBase implements Handler.Callback, ActionListener2 {

	// 信息表单容器
	LinearLayout itemContainer;
	/**
	 * Form description from the last successful prequery; fillForm replaces it on each answer.
	 */
	private ArrayList<UPFormItem> formItems;
	/**
	 * Views now added to itemContainer; null means no form is shown, which buildForm checks before
	 * building and clearForm restores.
	 */
	private ArrayList<UPItemBase> formViews;
	/**
	 * Submit view of the current form: either a default one made in buildForm or the SubmitView
	 * that came in the form items.
	 */
	private SubmitView buttonItem;
	// 手机号输入
	UPIconEditText phoneEdit;
	/**
	 * Business code from the last successful prequery, passed to buildRequestParams when
	 * submitting.
	 */
	private String bizCode;
	private Handler handler;
	/**
	 * One map reused by every prequery; each call overwrites buss_code and usr_num.
	 */
	private HashMap<String, Object> requestParams;

	/**
	 * False when a number is known at start, so onCreate fills the field and sends the prequery at
	 * once.
	 */
	private boolean phoneNeedsInput = true;
	/**
	 * Bill record carried through the flow: fillForm sets carrier and mobile, request 13 sets the
	 * local tag, and savePaymentRecord stores it.
	 */
	BillRecord paymentInfo;

	private String signData;
	private String tn;
	private String amount;
	private UPTextView badgeView;

	private final boolean enabled = false;

	/**
	 * Read from payment_from_flag, default 1; values 3 and 4 take a BillRecord from the extras,
	 * and any other value starts a new record.
	 */
	private int paymentFrom;

	/**
	 * Number without spaces; compared with each response's data so answers for an older number are
	 * dropped.
	 */
	String phoneNumber;
	private String statusKey;

	/**
	 * Prefix for tracking events; when null, no prefixed events are sent.
	 */
	String eventPrefix;

	/**
	 * Delayed prequery retries used so far; set back to 0 once all retries fail and the failure
	 * toast is shown.
	 */
	private int retryCount = 0;

	@Override
	protected final String getPageName() {
		// Page name is built from the app's dest prefix and business code.
		return PayConstants.getBillViewName(appInfo.getDestPrefix(),
				appInfo.getBusCode());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_payment);
		Intent intent = getIntent();
		// The flag picks the bill source below, and the entrance value later decides where
		// handleBack goes.
		paymentFrom = intent.getIntExtra("payment_from_flag", 1);
		currentState = intent.getIntExtra("entrance", 0);
		switch (paymentFrom) {
		// Cases 4 and 3 need the extra to hold a BillRecord, since its mobile is read right away.
		case 4:
			phoneNeedsInput = false;
			paymentInfo = (BillRecord) intent
					.getSerializableExtra("history_info");
			phoneNumber = paymentInfo.getMobile();
			break;
		case 3:
			phoneNeedsInput = false;
			paymentInfo = (BillRecord) intent
					.getSerializableExtra("remindDay");
			phoneNumber = paymentInfo.getMobile();
			String appId = intent.getStringExtra("appId");
			// Case 3 swaps appInfo for the one looked up by appId, so the title, badge and event
			// names below all use that app.
			appInfo = dataEngine.getAppInfo(appId);
			break;
		default:
			paymentInfo = new BillRecord();
			// With no user info, or a profile with no mobile, the field stays empty for the user
			// to fill in.
			if (dataEngine.getUserInfo() != null) {
				phoneNumber = dataEngine.getUserInfo()
						.getMobilePhone();
				if (phoneNumber != null) {
					phoneNeedsInput = false;
				}
			}
			break;
		}

		// 设置title信息
		Drawable img = getResources().getDrawable(R.drawable.btn_title_back);
		setLeftImage(img);
		String title = appInfo.getName();
		setTitleText(title);
		handler = new Handler(this);
		requestParams = new HashMap<String, Object>();
		itemContainer = (LinearLayout) findViewById(R.id.view_item_container);
		badgeView = (UPTextView) findViewById(R.id.badge_info_mobile);
		// The badge is shown only when the app has non-empty badge text.
		if (appInfo.getBadgeInfo() != null
				&& !TextUtils.isEmpty(appInfo.getBadgeInfo())) {
			badgeView.setText(appInfo.getBadgeInfo());
			badgeView.setVisibility(View.VISIBLE);
		}
		phoneEdit = (UPIconEditText) findViewById(R.id.edit_phone);
		phoneEdit.setHint(LocalStrings.getString("pay_phone_num"));
		phoneEdit.addTextWatcher(EditTextFormatters.getPhoneFormatter());
		phoneEdit.addTextWatcher(phoneTextWatcher);
		phoneEdit.setImeAction(6);
		phoneEdit.setInputType(2);
		phoneEdit.setBackgroundColor(getResources().getColor(R.color.white));
		phoneEdit.setContactsIcon();
		int small = getResources().getDimensionPixelSize(R.dimen.padding_14);
		int large = getResources().getDimensionPixelSize(R.dimen.padding_30);
		phoneEdit.setEditPadding(large, small, small, small);
		// With a known number, the formatted text goes in the field, the cursor moves to its end,
		// and the prequery starts without waiting for input.
		if (!phoneNeedsInput) {
			String format = UPUtils.phoneFormat(phoneNumber);
			phoneEdit.setText(format);
			phoneEdit.setCursorPosition(format.length());
			requestPhoneInfo(phoneNumber);
		}
		phoneEdit.addClickListener(pickContactListener);
		eventPrefix = PayConstants.getBillTypeName(appInfo.getDestPrefix(),
				appInfo.getBusCode());
		statusKey = PayConstants.getBillTypeCode(appInfo.getDestPrefix(),
				appInfo.getBusCode());
		showContent();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 121) {
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				String phoneNumber = "";
				String contactName = "";
				String id = "";
				ArrayList<String> phones = new ArrayList<String>();
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					contactName = cursor.getString(cursor
							.getColumnIndex(Phone.DISPLAY_NAME));
					id = cursor.getString(cursor.getColumnIndex(Phone._ID));
					String hasPhone = cursor.getString(cursor
							.getColumnIndex(Phone.HAS_PHONE_NUMBER));
					// Only contacts flagged as having a number are searched; the others go on with
					// an empty list, which gives the no-number toast.
					if (hasPhone.equalsIgnoreCase("1")) {
						String where = Phone.CONTACT_ID + " = ?";
						String[] selectParams = { id };
						Cursor phoneCursor = getContentResolver().query(
								Phone.CONTENT_URI, null, where, selectParams,
								null);
						// Each number loses spaces and dashes, is skipped below 11 characters, and
						// keeps its last 11. For example, "+86 138-0013-8000" becomes
						// "+8613800138000", 14 characters, and then "13800138000", which is kept
						// only if verifyMobile accepts it.
						while (phoneCursor.moveToNext()) {
							phoneNumber = phoneCursor.getString(phoneCursor
									.getColumnIndex(Phone.NUMBER));
							if (!TextUtils.isEmpty(phoneNumber)) {
								phoneNumber = phoneNumber.replace(" ", "");
								phoneNumber = phoneNumber.replace("-", "");
								if (phoneNumber.length() < 11) {
									continue;
								}
								phoneNumber = phoneNumber.substring(
										phoneNumber.length() - 11,
										phoneNumber.length());
								if (UPUtils.verifyMobile(phoneNumber)) {
									phones.add(phoneNumber);
								}
							} else {
								continue;
							}
						}
						phoneCursor.close();
					}
					showPhoneChoices(contactName, phones);
				}
				cursor.close();
			}

		} else if (17 == requestCode && Activity.RESULT_OK == resultCode) {
			finish();
		}
	}

	private void handleBack() {
		// Entrance value 2 goes to the main screen; any other value just closes this one.
		if (currentState == 2) {
			goToMain();
		} else {
			finish();
		}
	}

	final void submitPayment() {
		// Form values are merged into the order map from paymentInfo. That map is put under
		// uporder, with qn set to the local tag or, when none is set, a fixed eight-zero value.
		// The amount is kept for the payment-success event.
		HashMap<String, Object> params = buildRequestParams(itemContainer,
				bizCode);
		amount = (String) params.get("amount");
		HashMap upOrder = buildQueryParams(paymentInfo);
		for (String key : params.keySet()) {
			try {
				upOrder.put(key, params.get(key));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (TextUtils.isEmpty(paymentInfo.getLocalTag())) {
				upOrder.put("qn", "00000000");
			} else {
				upOrder.put("qn", paymentInfo.getLocalTag());
			}
			params.put("uporder", upOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (eventPrefix != null) {
			trackEventSimple(eventPrefix + "_pay_apply", null, null);
		}
		sendPrepay(params);
	}

	private final View.OnClickListener pickContactListener = new View.OnClickListener() {
		// Opens the system contact picker with request code 121; onActivityResult reads the chosen
		// contact.
		@Override
		public final void onClick(View v) {
			UPActivityMobilePayment.this
					.trackEventName("mobilefare_get_phone_list");// 获取手机通讯录手机号列表
			Intent intent = new Intent(Intent.ACTION_PICK,
					Contacts.CONTENT_URI);
			startActivityForResult(intent, 121);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	};

	private final TextView.OnEditorActionListener editorActionListener4 = new TextView.OnEditorActionListener() {

		@Override
		public final boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Editor actions from form inputs are passed to onInputAction together with the form
			// container.
			return onInputAction(itemContainer, actionId, v);
		}
	};

	/**
	 * Also attached to form text inputs in buildForm, so each handler first checks that the view
	 * is phoneEdit.
	 */
	private final EditTextWatcher phoneTextWatcher = new EditTextWatcher() {

		@Override
		public final void onTextChanging(UPEditText view,
				CharSequence input, int start, int before,
				int count) {
			if (view.getId() == phoneEdit.getId() && phoneEdit.hasFocus()) {
				trackEventName("mobilefare_input_phoneNO");
			}
		}

		@Override
		public final void onTextChangedAt(UPEditText view, CharSequence input, int index,
				int count, int total) {
		}

		@Override
		public final void onTextEdited(UPEditText view, Editable editable) {
			// Spaces are removed before the length check. Eleven digits send a prequery if
			// verifyMobile accepts them; otherwise the form is cleared and a toast shown. Any
			// other length clears the form.
			if (view.getId() == phoneEdit.getId()) {
				String txt = phoneEdit.getText().toString();
				int len = txt.length();
				txt = txt.replace(" ", "");
				phoneNumber = txt;
				if (phoneNumber.length() == 11) {
					if (UPUtils.verifyMobile(phoneNumber)) {
						trackEventName("mobileFeeNumberCorrect");
						requestPhoneInfo(phoneNumber);
					} else {
						clearForm();
						showToastWithIconMessage(LocalStrings
								.getString("toast_unvalid_mobile"));
					}
				} else {
					clearForm();
					// A formatted full number such as "138 0013 8000" is 13 characters. One more
					// digit makes 14 characters and 12 digits, so text from index 13 onward is cut
					// and the cursor goes back to 13.
					if (phoneNumber.length() > 11) {
						editable.delete(13, len);
						view.setCursorPosition(13);
					}
				}
			}
		}
	};

	private void fillForm(UPBizInfo result) {
		formItems = result.getForm();
		String action = result.getAction();
		// Carrier comes from the items that yield a view. An individualArea value "X|Y" gives
		// carrier "YX" (second part first), and values with no '|' are ignored. A carrier item
		// sets it directly.
		for (UPFormItem item : formItems) {
			UPItemBase view = item.getFormItem(this);
			if (view != null) {
				if ("individualArea".equalsIgnoreCase(item.getName())) {
					String value = item.getValue();
					String[] valueArrays = value.split("\\|");
					if (valueArrays.length >= 2) {
						paymentInfo.setCarrier(valueArrays[1] + valueArrays[0]);
					}
				}
				else if ("carrier".equalsIgnoreCase(item.getName())) {
					String value = item.getValue();
					paymentInfo.setCarrier(value);
				}
			}
		}
		paymentInfo.setMobile(phoneNumber);
		buildForm(formItems, action);
	}

	private void setupSubmitButton(String action, SubmitView view) {
		// With a null view, the default button made in buildForm is used, so buildForm must set
		// buttonItem first.
		if (view != null) {
			buttonItem = view;
		}
		String buttonName;
		// The label follows the action: prequery and prepay get their own texts, and anything else
		// gets the OK text. The same action is given to PaymentButtonListener.
		if ("prequery".equalsIgnoreCase(action)) {
			buttonName = LocalStrings.getString("btn_query");
		} else if ("prepay".equalsIgnoreCase(action)) {
			buttonName = LocalStrings.getString("btn_mobile_pay");
		} else {
			buttonName = LocalStrings.getString("btn_ok");
		}
		buttonItem.setClickable(false);
		buttonItem.setEnabled(true);
		buttonItem.setDisplayText(buttonName);
		int small = getResources().getDimensionPixelSize(R.dimen.padding_30);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, small, 0, 0);
		itemContainer.addView(buttonItem, layout);
		buttonItem.setOnClickListener(new PaymentButtonListener(
				this, action));
	}

	private void showPhoneChoices(String contactName, ArrayList<String> phones) {
		// The old form is always removed first. With no valid number the field is emptied and a
		// toast shown, one number is filled in directly, and several open a chooser.
		clearForm();
		int size = phones.size();
		if (size == 0) {
			phoneEdit.setText("");
			showToastWithIconMessage(LocalStrings
					.getString("mobile_select_num_msg"));
		} else if (size == 1) {
			phoneNumber = phones.get(0);
			phoneEdit.setText(UPUtils.phoneFormat(phoneNumber));
		} else {
			String contactNumberLable = LocalStrings
					.getString("mobile_contact_name_lable");
			contactNumberLable = String.format(contactNumberLable, contactName);
			contacts = new SelectorItem[size];
			for (int i = 0; i < size; i++) {
				SelectorItem contact = new SelectorItem();
				// Each row shows the number with a label made by formatting the contact name into
				// a localized string; the row value is the bare number, which contactClickListener
				// reads.
				contact.name = contact.leftText = phones.get(i)
						+ contactNumberLable;
				contact.value = phones.get(i);
				contacts[i] = contact;
			}

			contactDialog = new SelectorDialog(this, LocalStrings
					.getString("mobile_contact_title"), contacts, 0,
					contactClickListener);
			contactDialog.show();
		}
	}

	private void buildForm(final ArrayList<UPFormItem> items, final String action) {
		// Repeated prequery answers for the same number reuse the shown form instead of adding
		// duplicate views.
		if (formViews == null) {// 表单已存在时不重复填充
			boolean needSubmitButton = true;
			// Default button, used only when the form items hold no SubmitView.
			buttonItem = new SubmitView(this, null, null, null);
			int padding30 = (int) getResources().getDimensionPixelSize(
					R.dimen.padding_30);
			int padding16 = (int) this.getResources().getDimensionPixelSize(
					R.dimen.padding_16);
			formViews = new ArrayList<UPItemBase>();
			for (UPFormItem item : items) {
				UPItemBase view = item.getFormItem(this);
				if (view != null) {
					formViews.add(view);
					view.setValue(item.getValue());
					view.setDisplayText("");
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.setMargins(0, padding30, 0, 0);
					itemContainer.addView(view, layout);
					if (view instanceof UPItemTextInput) {
						((UPItemTextInput) view).addTextListener(phoneTextWatcher);
						((UPItemTextInput) view)
								.setEditorActionListener(editorActionListener4);
					}
					if (view instanceof UPItemDateTime && eventPrefix != null) {
						((UPItemDateTime) view)
								.addDateListener(new DateSelectListener() {
									@Override
									public final void onDateSelected(
											String date) {
										if (eventPrefix != null) {
											trackEventSimple(
													eventPrefix
															+ "_select_date",
													PayConstants.dateKeys,
													new Object[] { date });
										}
									}
								});
					}
					// A SubmitView in the form is taken off the plain layout and added again
					// through setupSubmitButton, using its hint as the action; it also stops the
					// default button from being added.
					if (view instanceof SubmitView) {
						needSubmitButton = false;
						SubmitView button = (SubmitView) view;
						itemContainer.removeView(button);
						setupSubmitButton(button.getHint(), button);
					} else if (view instanceof AmountItem && "chongzhi".equals(appInfo.getDestPrefix())) {
						AmountItem amountItem = (AmountItem) view;
						amountItem
							.setStyle(UPItemBase.ItemStyle.SQUARE);
						amountItem.setOnSelectedListener(new OnAmountChangeListener() {
							@Override
							public final void onOptionSelected(int id,
									String value) {
								if (eventPrefix != null) {
									trackEventSimple(
											eventPrefix + "_select_amount",
											PayConstants.indexAmountKeys, new Object[] {
													id, value });
								}
							}
						});
					} else if (view instanceof UPItemText) {
						// Text items of type "string" show the carrier worked out in fillForm,
						// then get gray text, side margins and no inner padding.
						if (paymentInfo.getCarrier() != null
								&& !TextUtils.isEmpty(paymentInfo.getCarrier())
								&& "string".equals(item.getType())) {
							((UPItemText) view).setValue(paymentInfo.getCarrier());
						}
						((UPItemText) view).getTextView().setTextAppearance(this,
								R.style.UPText_DPGray);
						LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) ((UPItemText) view)
								.getLayoutParams();
						textLayout.setMargins(padding30, padding16, padding30, 0);
						((UPItemText) view).setLayoutParams(textLayout);
						((UPItemText) view).setInnerPadding(0, 0, 0, 0);
					}
				}
			}
			// With no SubmitView in the form, the default button uses the action from the prequery
			// answer.
			if (needSubmitButton) {
				setupSubmitButton(action, null);
			}
		}
	}

	// 将账单记录转为 JSON 后连同应用与手机号一起保存
	static void savePaymentRecord(UPActivityMobilePayment payment) {
		// The history id comes from the app's style and the bill date is refreshed before the
		// record is turned into JSON.
		payment.paymentInfo.setHistoryIdByType(UPAppInfo.getStyle(payment.appInfo.getDest()));
		payment.paymentInfo.updateBillDate();
		// Every occurrence of the text "mobile" in the JSON is replaced with "usr_num", values
		// included, before it is stored with the app id, number and business code.
		String json = new Gson().toJson(payment.paymentInfo).replace("mobile", "usr_num");
		payment.addHistory(payment.appInfo.getID(), payment.paymentInfo.getMobile(),
				payment.appInfo.getBusCode(), json);
	}

	private void requestPhoneInfo(String mobile) {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		requestParams.put("buss_code", appInfo.getBusCode());
		requestParams.put("usr_num", mobile);
		// The number goes along as the request's data, which onRequestResult compares with
		// phoneNumber to drop stale answers.
		sendPrequeryWithId(requestParams, mobile);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onRequestResult(UPID upid, String json) {
		super.onRequestResult(upid, json);
		UPResponse<UPResultRespParam> respInfo = null;
		switch (upid.getID()) {
		// Prequery answer: on success the business info builds the form. Otherwise a retry is
		// scheduled while retries remain, and after that a failure event and toast follow.
		case 12:
			if (phoneNumber.equals(upid.getData())) {
				dismissDialogs();
				try {
					respInfo = GsonHolder
							.getGson()
							.fromJson(
									json,
									new ParameterizedTypeImpl(
											UPResponse.class,
											UPResultRespParam.class));
					if (respInfo.isSuccess()) {
						UPResultRespParam result = respInfo
								.getParams(UPResultRespParam.class);
						if (eventPrefix != null) {
							trackEventSimple(eventPrefix + "_inquiry_succeed",
									null, null);
						}
						UPBizInfo biz = result.getBiz();
						bizCode = biz.getCode();
						fillForm(biz);
						break;
					}
					// Trace: with retryCount 0, message 10003 fires after retryDelays[0],
					// handleMessage raises the count to 1 and resends, and so on until the count
					// equals the array length.
					if (retryCount < retryDelays.length) {
						// 查询未成功时延时重试
						handler.sendEmptyMessageDelayed(
								10003,
								retryDelays[retryCount]);
					} else {
						String respCode = respInfo.getRespCode();
						if (eventPrefix != null) {
							trackEventSimple(eventPrefix + "_inquiry_fail",
									PayConstants.errorKeys, new Object[] { respCode,
											LocalStrings
													.getString("pay_server_fail") });
						}
						retryCount = 0;
						showToastWithIconMessage(LocalStrings
								.getString("pay_server_fail"));
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
					handleResult(upid, "10003");
				}
			}
			break;
		case 13:
			if (phoneNumber.equals(upid.getData())) {
				// The result is stored as the bill's local tag, which submitPayment sends as qn.
				signData = handleQnResult(upid, json, appInfo.getID());
				paymentInfo.setLocalTag(signData);
			}
			break;
		case 14:
			UPPrePayRespParam param = sendRequestSync(upid, json, UPPrePayRespParam.class);
			// Payment starts only when the prepay answer parses and holds a non-empty tn.
			if (param != null) {
				tn = param.getTn();
				if (!TextUtils.isEmpty(tn)) {
					startPay(tn);
				}
			}
			break;
		case 39:
			UPRespParam result = sendRequestSync(upid, json, UPRespParam.class);
			// Any parsed answer to request 39 goes on to submitPayment.
			if (result != null) {
				submitPayment();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID upid, String action,
			String reason) {
		super.onNavigateByAction(upid, action, reason);
		dismissDialogs();
		switch (upid.getID()) {
		case 12:
		case 13:
			// Failure events for prequery ids 12 and 13 are sent only while the answer's number is
			// still the current one.
			if (phoneNumber.equals(upid.getData())) {
				if (eventPrefix != null) {
					trackEventSimple(eventPrefix + "_inquiry_fail", PayConstants.errorKeys,
							new Object[] { action, reason });
				}
			}
			break;
		case 14:
			if (eventPrefix != null) {
				trackEventSimple(eventPrefix + "_pay_fail", PayConstants.errorKeys,
						new Object[] { action, reason });
			}
			break;
		case 39:
			// Unless the action equals that marker string, request 39 still goes on to
			// submitPayment.
			if (!"+9x9+".equals(action)) {
				submitPayment();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onPayError(String error) {
		dismissDialogs();
		if (eventPrefix != null) {
			// The error code and its looked-up message are recorded as a payment failure.
			trackEventSimple(eventPrefix + "_pay_fail", PayConstants.errorKeys,
					new Object[] { error, ErrorMessages.getErrorMessage(error) });
		}
	}

	@Override
	protected final void onPayCancel() {
		if (eventPrefix != null) {
			trackEventSimple(eventPrefix + "_pay_fail", PayConstants.errorKeys,
					new Object[] { "30002",
							ErrorMessages.getErrorMessage("30002") });
		}
		dismissDialogs();
	}

	@Override
	protected final void onPaySuccess() {
		String eventName = "mobileFeePaySuccess";
		// Records the amount kept by submitPayment, then the prefixed success event, before
		// onCancel.
		trackEventSimple(eventName, PayConstants.amountKeys, new String[] { amount });

		if (eventPrefix != null) {
			trackEventSimple(eventPrefix + "_pay_succeed",
					null, null);
		}
		onCancel();
	}

	@Override
	protected final void finishUnlessHold() {
		handleBack();
	}

	SelectorDialog contactDialog;
	SelectorItem[] contacts; // 用于选择同一个联系人多卡

	private final View.OnClickListener contactClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// The tapped row's index comes from the view's tag and picks the entry in contacts.
			int index = (Integer) v.getTag();
			contactDialog.dismiss();
			SelectorItem item = contacts[index];
			phoneNumber = item.value;
			phoneEdit.setText(UPUtils.phoneFormat(phoneNumber));
			clearForm();
		}
	};

	final void clearForm() {
		// Does nothing when no form is shown; otherwise removes each form view and the button, and
		// resets formViews so the next answer builds again.
		if (formViews != null) {
			for (UPItemBase view : formViews) {
				if (view != null) {
					itemContainer.removeView(view);
				}
			}
			itemContainer.removeView(buttonItem);
			formViews = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 10003 is handled and returns true; other messages return false.
		boolean ret = false;
		switch (msg.what) {

		case 10003:
			// Each delayed message uses up one retry slot and sends the prequery again for the
			// current number.
			if (retryCount < retryDelays.length) {
				retryCount++;
				requestPhoneInfo(phoneNumber);
			}
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public final void onAction() {
		// An action from ActionListener2 just removes the current form.
		clearForm();
	}
}
