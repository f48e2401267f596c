/*
 * Shows the result of a public-payment query and runs the payment that follows it. onCreate reads
 * the launching intent. When fromFlag is 2 or 3 it takes an order, looks up its app info and
 * requests the order details (type 62), and handleFormQuery turns the reply into a form. Otherwise
 * it builds the form at once from the bill and business config passed in. buildForm adds one view
 * per field plus a pay button whose click listener carries the submit type. onRequestSuccess
 * dispatches replies by request type: 11 and 12 yield an order id and start payment, a successful
 * 11 may also send a reminder request (33), and 62 builds the order form.
 */
package com.unionpay.client3.publicpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityPayBase;
import com.unionpay.data.BillItem;
import com.unionpay.data.BizConfig;
import com.unionpay.data.BizField;
import com.unionpay.data.OrderInfo;
import com.unionpay.data.RemindDay;
import com.unionpay.data.UPAppInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.ButtonItem;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemBillDownSelector;
import com.unionpay.ui.UPItemDateTime;
import com.unionpay.ui.UPItemSelector;
import com.unionpay.ui.UPItemText;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityQueryResult extends UPActivityPayBase
{
	/**
	 * Starts empty; it is set from the order, or from the intent's app_id when fromFlag is 3, and
	 * is then used to look up appInfo.
	 */
	private String appId = "";

	BillItem payInfo;

	/**
	 * Serialised as the body of the prequery request (type 9) that onLoaded sends when fromFlag is
	 * neither 2 nor 3.
	 */
	private JSONObject resultJson;

	/**
	 * Message from the earlier prequery step, sent with the reminder request after a successful
	 * type 11 reply.
	 */
	private String prequeryMsg;

	/**
	 * Cleared by handleFormQuery when order_status is not "00", which makes it hide the pay button
	 * instead of enabling it.
	 */
	private boolean showPayButton = true;

	String queryStyle;

	/**
	 * Order taken from the intent when fromFlag is 2 or 3. Its id, merchant id and time form the
	 * detail request, and type 12 replies pass its payment data to startPayment.
	 */
	OrderInfo upOrder;

	/** 查询结果来自于那个页面 */
	int fromFlag;

	/** 是否选择提醒 */
	private boolean remindChecked;

	/**
	 * Read from the intent only when the app allows reminders; it becomes the "day" field of the
	 * reminder request.
	 */
	private String remindDays;

	/**
	 * Taken from the business config and sent with the reminder request.
	 */
	String payOrderNo;

	/**
	 * Built from the app's destination prefix and business code; the pay-fail events in
	 * handleResponseCode and onPayFailed are skipped while it is null.
	 */
	String payFailTag;

	String promptUrl;

	/**
	 * Order id taken from a type 11 or 12 reply; an empty value is treated as a JSON failure.
	 */
	String orderId2;

	LinearLayout contentLayout;

	/**
	 * Starts as a fresh ButtonItem and is replaced by a button field from the form, if there is
	 * one. addPayButton leaves it disabled until setSubmitEnabled runs.
	 */
	ButtonItem payButton;

	private InputListener textInputListener = new InputChangeListener(this);

	private TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_result);
		// Only source 3 brings the app info in the intent; for other sources appInfo keeps the
		// value held by the base class.
		int paySource = getIntent().getIntExtra("payment_from_flag", 1);
		if (paySource == 3)
		{
			UPAppInfo info = (UPAppInfo)getIntent().getSerializableExtra("app_info");
			appInfo = info;
		}

		setLeftText(StringResources.getString("btn_back"));
		setTitleText(StringResources.getString("query_result"));
		contentLayout = (LinearLayout)findViewById(R.id.content);
		Intent fromIntent = this.getIntent();
		// Defaults to 1, which takes the default branch below and builds the form from the passed
		// bill data.
		fromFlag = fromIntent.getIntExtra("query_result_from_flag", 1);
		prequeryMsg = fromIntent.getStringExtra("prequery_msg");
		// The loading indicator stays up until showContent. On the order path that happens only
		// when the detail reply arrives.
		showLoadingIndicator();
		switch (fromFlag)
		{
		case 2:
		case 3:
			upOrder = (OrderInfo)fromIntent.getSerializableExtra("uporder");
			String strId = upOrder.getOrderId();
			appId = upOrder.getAppId();
			String mId = upOrder.getMerchantId();
			String oTime = upOrder.getOrderTime();
			// For fromFlag 3 the intent's app_id overrides the order's app id, so appInfo below
			// comes from that id.
			if (fromFlag == 3)
			{
				String appID = fromIntent.getStringExtra("app_id");
				appId = appID;
			}
			appInfo = dataManager.getAppInfo(appId);
			// The type 62 reply is routed to handleFormQuery by onRequestSuccess; a failure code
			// for it shows the fail view instead.
			requestData(62, UPMessageFactory.orderDetailRequest(strId,
			        mId,
			        oTime,
			        appInfo.getClassification()));
			break;
		default:
			payInfo = (BillItem)fromIntent.getSerializableExtra("pay_info");
			BizConfig config = (BizConfig)fromIntent.getSerializableExtra("");
			// 获取提醒天数和是否提醒
			if (appInfo.canAddRemind())
			{
				remindDays = fromIntent.getStringExtra("remind_days");
				remindChecked = fromIntent.getBooleanExtra("remind_check_box", false);

			}
			payOrderNo = config.getPayOrderNo();
			BizField[] fields = config.getFields();
			buildForm(fields, config.getSubmitType());
			setSubmitEnabled(contentLayout, payButton);
			showContent();
			break;
		}
		// Computed last because appInfo may only have been set inside the branch above.
		promptUrl = ActivityEvents.buildPromptUrl(appInfo.getDestPrefix(), appInfo.getBussCode());
		payFailTag = ActivityEvents.buildPayFailTag(appInfo.getDestPrefix(), appInfo.getBussCode());
	}

	/**
	 * 创建form
	 * 
	 * @param fields
	 *            域列表
	 * @param submitType
	 *            提交方式
	 */
	private void buildForm(BizField[] fields, String submitType)
	{
		// Tracks whether any field supplies its own button. If none does, a button labelled from
		// submitType is added after all the fields.
		boolean createSubmit = true;
		// Default pay button, used unless a ButtonItem field replaces it.
		payButton = new ButtonItem(this, null, null, null);
		int margin = getResources().getDimensionPixelSize(R.dimen.spaceL_2);
		int paddingV = getResources().getDimensionPixelSize(R.dimen.spaceL);
		int leftPadding = getResources().getDimensionPixelSize(R.dimen.spaceL_3);
		for (BizField field : fields)
		{
			UPItemBase item = field.createItem(this);
			if (null != item)
			{
				// "string" fields render as a single text line "label : value", for example label
				// "Amount" and value "12.00" give "Amount : 12.00". The cast assumes such fields
				// create a UPItemText.
				if ("string".equalsIgnoreCase(field.getType()))
				{
					item.applyValue(field.getLabel() + " : " + field.getValue());
					((UPItemText)item).setTextPadding(leftPadding, paddingV);
				}
				else
				{
					item.applyValue(field.getValue());
				}
				LinearLayout.LayoutParams itemPs = new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.MATCH_PARENT,
				        LinearLayout.LayoutParams.WRAP_CONTENT);
				itemPs.setMargins(0, 0, 0, margin);
				contentLayout.addView(item, itemPs);
				if (item instanceof UPItemTextInput)
				{
					UPItemTextInput textInput = (UPItemTextInput)item;
					textInput.addListener(textInputListener);
					textInput.setOnEditorActionListener(editorActionListener);
				}
				if (item instanceof UPItemDateTime && promptUrl != null)
				{
					((UPItemDateTime)item).addSelectionListener(new DateChangeListener(this));
				}
				// The selector listener is attached only for destination prefix "fakuan", and the
				// bill-down selector listener only for "chongzhi".
				if (item instanceof UPItemSelector
				        && "fakuan".equals(appInfo.getDestPrefix()))
				{
					((UPItemSelector)item).setSelectionListener(new SelectorChangeListener(this));
				}
				if (item instanceof UPItemBillDownSelector
				        && "chongzhi".equals(appInfo.getDestPrefix()))
				{
					((UPItemBillDownSelector)item)
					        .setSelectionListener(new BillDownSelectionListener(this));
				}
				// A button field becomes the pay button, and its own label is passed as the type.
				// Unless that label reads "prequery" or "prepay", the button ends up with the
				// btn_ok text.
				if (item instanceof ButtonItem)
				{
					ButtonItem bitem = (ButtonItem)item;
					addPayButton(bitem.getLabel(), bitem);
					createSubmit = false;
				}
			}
		}
		if (createSubmit)
		{
			addPayButton(submitType, null);
		}
	}

	/**
	 * Adds payButton, or bItem when one is given, below the form. The label is chosen
	 * case-insensitively: "prequery" gives the query text, "prepay" the pay text, and anything
	 * else, including null, gives OK. The button starts unclickable and disabled, and its click
	 * listener gets the same type string.
	 */
	private void addPayButton(String type, ButtonItem bItem)
	{
		if (null != bItem)
		{
			payButton = bItem;
		}
		String label;
		if ("prequery".equalsIgnoreCase(type))
		{
			label = StringResources.getString("btn_query");
		}
		else if ("prepay".equalsIgnoreCase(type))
		{
			label = StringResources.getString("btn_pay");
		}
		else
		{
			label = StringResources.getString("btn_ok");
		}
		payButton.setClickable(false);
		payButton.setEnabled(false);
		payButton.setText(label);
		int topMargin = getResources().getDimensionPixelSize(R.dimen.spaceL_4);
		LinearLayout.LayoutParams btnPs = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnPs.setMargins(0, topMargin, 0, 0);
		contentLayout.addView(payButton, btnPs);
		payButton.setOnClickListener(new PayButtonClickListener(this, type));
	}

	@Override
	protected final String getPageName()
	{
		return "PublicPayResultQueryView";
	}

	@Override
	protected final void onLoaded()
	{
		// Repeats the start request: order detail (62) for fromFlag 2 and 3, and a prequery (9)
		// built from resultJson otherwise.
		switch (fromFlag)
		{
		case 2:
		case 3:
			requestData(62, UPMessageFactory.orderDetailRequest(upOrder
			        .getOrderId(),
			        upOrder.getMerchantId(),
			        upOrder.getOrderTime(),
			        appInfo.getClassification()));
			break;
		default:
			requestData(9, UPMessageFactory.prequeryRequest(resultJson
			        .toString()));
			break;
		}
	}

	@Override
	protected final void initLoadingViews()
	{
		// Logs a success event, then takes exactly one exit. Third-party apps finish with
		// RESULT_OK. A lottery qualification marks the draw, opens the draw page and finishes.
		// When the share_check_box preference is false it opens sharing without finishing. In
		// every other case it finishes.
		if (payFailTag != null)
		{
			logEvent("_pay_succeed_" + payFailTag);
		}
		try
		{
			if (appInfo.isThirdPartyApp())
			{
				finishWithSuccess();
			}
			else if (lotteryQualified)
			{
				dataManager.markLotteryDrawn(true);
				String dUrl = dataManager.getConfig("lucky_draw_url", true);
				openWebPageNoTitle(dUrl, "");
				finishWithSuccess();
			}
			else if (!PrefUtils.getBoolean(this, "share_check_box", false))
			{
				// For fromFlag 2 sharing names the order's product; other flags use the app name.
				if (fromFlag == 2)
				{
					openShareActivity(upOrder.getProductName(),
					        1,
					        isPayPluginInstalled());
				}
				else
				{
					openShareActivity(appInfo.getName(), 1,
					        isPayPluginInstalled());
				}
			}
			else
			{
				finishWithSuccess();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void cancelQuery()
	{
		this.setResult(RESULT_CANCELED);
		finish();
	}

	private void finishWithSuccess()
	{
		this.setResult(RESULT_OK);
		finish();
	}

	private void handleFormQuery(NetRequest request, String body) throws JSONException
	{
		// A null result from parseResponse builds nothing. Otherwise each "form" entry is parsed
		// into a BizField, and "prepay" serves as the fallback submit type.
		JSONObject jObj = parseResponse(request, body);
		if (jObj != null)
		{
			showContent();
			JSONArray formList = jObj.getJSONArray("form");
			ArrayList<BizField> formArray = new ArrayList<BizField>();
			for (int i = 0; i < formList.length(); i++)
			{
				String element = formList.getString(i);
				BizField field = BizField.parse(element);
				formArray.add(field);
			}
			BizField[] fields = formArray.toArray(new BizField[formArray.size()]);
			buildForm(fields, "prepay");
			// getString throws if order_status is missing; onRequestSuccess then calls
			// requestWithKey with "10003".
			if (!"00".equals(jObj
			        .getString("order_status")))
			{
				showPayButton = false;
			}
			if (showPayButton)
			{
				setSubmitEnabled(contentLayout, payButton);
			}
			else
			{
				payButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 57 returning RESULT_OK is passed on; this activity then closes with
		// RESULT_OK as well.
		if (requestCode == 57 && RESULT_OK == resultCode)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String code, String msg)
	{
		super.handleResponseCode(request, code, msg);
		dismissDialog();
		// A failure code on type 11 is tracked as a pay failure with its code and message; on type
		// 62 it shows the fail view.
		switch (request.getRequestType())
		{
		case 11:
			if (payFailTag != null)
			{
				trackEvent("_pay_fail_" + payFailTag,
				        ActivityEvents.PAY_FAIL_KEYS,
				        code,
				        msg);

			}
			break;
		case 62:
			showFailView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		getAppId();
	}

	@Override
	protected final void goBack()
	{
		getAppId();
	}

	/**
	 * For fromFlag 3, entrance type 3 navigates to target 1 and other entrances finish with an
	 * exit transition and no result set. All other flags finish with RESULT_CANCELED.
	 */
	private void getAppId()
	{
		if (fromFlag == 3)
		{
			if (entranceType == 3)
			{
				navigateTo(1);
			}
			else
			{
				finish();
				applyExitTransition();
			}
		}
		else
		{
			cancelQuery();
		}
	}

	@Override
	protected final void onPayFailed(String errCode)
	{
		dismissDialog();
		if (payFailTag != null)
		{
			trackEvent("_pay_fail_" + payFailTag,
			        ActivityEvents.PAY_FAIL_KEYS,
			        errCode,
			        EncryptUtil.getErrorMessage(errCode));

		}
		// The page stays open for fromFlag 2 or error code "05"; otherwise it closes with
		// RESULT_CANCELED.
		if (fromFlag != 2 && !"05".equals(errCode))
		{
			cancelQuery();
		}
	}

	@Override
	protected final void initTitleBar()
	{
		// Records a failure with the fixed code "30003", then closes with RESULT_CANCELED unless
		// fromFlag is 2.
		trackEvent("_pay_fail_" + payFailTag,
		        ActivityEvents.PAY_FAIL_KEYS,
		        "30003",
		        EncryptUtil.getErrorMessage(""));
		dismissDialog();
		if (fromFlag != 2)
		{
			cancelQuery();
		}
	}

	@Override
	public final void onRequestSuccess(NetRequest request, String body)
	{
		super.onRequestSuccess(request, body);
		try
		{
			// Any JSONException in these branches, including those thrown for an empty order id,
			// ends in requestWithKey with "10003".
			switch (request.getRequestType())
			{
			case 11: {
				JSONObject jObj = parseResponse(request, body);
				if (jObj != null)
				{
					orderId2 = jObj.getString("");
					if (TextUtils.isEmpty(orderId2))
					{
						throw new JSONException("");
					}
					saveBillStyle(appInfo.getID(),
					        payInfo,
					        UPAppInfo.getStyle(appInfo.getAppDest()));
					// Reminders apply only to fromFlag 1 and apps that allow them. The checkbox
					// state is stored per app, for example app id "A1" uses the key
					// "remind_check_boxA1".
					if (fromFlag == 1
					        && appInfo.canAddRemind())
					{
						boolean checked = remindChecked;
						PrefUtils.saveBoolean(this, "remind_check_box"
						        + appInfo.getID(), checked);
						if (checked && 1 == fromFlag)
						{
							String days = remindDays;
							String appId = appInfo.getID();
							String appName = appInfo.getName();
							String appDest = appInfo.getDestPrefix();
							JSONObject payinfoJson = payInfo.toJson(UPAppInfo.getStyle(appInfo
							        .getAppDest()));
							String msg = prequeryMsg;
							String orderNo = payOrderNo;
							try
							{
								// The reminder JSON goes through RemindDay before it is sent as
								// request 33. If building it fails, the error is only printed.
								JSONObject remindJson = new JSONObject();
								remindJson.put("day", days);
								remindJson.put("active", 1);
								remindJson.put("app_id", appId);
								remindJson.put("dest", appDest);
								remindJson.put("app_name", appName);
								remindJson.put("elements", payinfoJson);
								requestData(33,
								        UPMessageFactory.addRemindRequest(RemindDay.fromJson(
								                remindJson).toJsonString(false), msg, orderNo));
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
					// Payment starts whether or not a reminder request was sent.
					startPayment(orderId2, queryStyle);
				}
				break;
			}
			case 12: {
				// Before payment starts, this marks third-party readiness and records the order's
				// id and time, then pays with the order's own payment data.
				dismissDialog();
				JSONObject jObj = parseResponse(request, body);
				if (jObj != null)
				{
					orderId2 = jObj.getString("");
					if (TextUtils.isEmpty(orderId2))
					{
						throw new JSONException("");
					}
					setThirdPartyReady();
					setOrderId(upOrder.getOrderId());
					setOrderTime(upOrder.getOrderTime());
					startPayment(orderId2, upOrder.getPayData());
				}
				break;
			}
			case 33:
				// The reply body of the reminder request is handed to saveRemindDays.
				saveRemindDays(body);
				break;
			case 62:
				handleFormQuery(request, body);
				break;
			default:
				break;
			}
		}
		catch (JSONException e)
		{
			requestWithKey(request, "10003");
		}
	}
}
