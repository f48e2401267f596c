package com.unionpay.activity.life.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.unionpay.R;
import com.unionpay.base.UPActivityPayBase;
import com.unionpay.data.BillRecord;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPAreaInfo;
import com.unionpay.network.model.UPBizInfo;
import com.unionpay.network.model.UPFormItem;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPayCategoryInfo;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSpecialMapReqParam;
import com.unionpay.network.model.resp.UPPayAreaListRespParam;
import com.unionpay.network.model.resp.UPPayCategoryListRespParam;
import com.unionpay.network.model.resp.UPPrePayRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.network.model.resp.UPResultRespParam;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.SubmitView;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemTextInput;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Public payment (water, electricity, gas, property...): the city (jiaofei.citylist) and the biller
 * (jiaofei.biz) pick the form; its button either asks the bill (prequery, then the query result
 * screen) or pays at once (the bill is kept in the history, a reminder may be added, then prepay
 * and the pay plug-in).
 */
public class UPActivityPayment extends UPActivityPayBase implements Handler.Callback {

	/** The biller's form; its items make the request. */
	ViewGroup action;
	/** The business code of the chosen biller. */
	String extra;
	HashMap<String, Object> requestParams = new HashMap<String, Object>();
	String pageKey;
	BillRecord payRequest;
	/** The qn of the last prequery. */
	String payInfo;
	UPItemTextInput inputView;
	UPItemTextInput amountInput;
	UPCheckBox remindBox;
	/** What the form's button does ("prequery" or "prepay"), kept for after the history and reminder steps. */
	String pendingAction;
	private UPItemDownSelector areaSelector;
	private UPItemDownSelector categorySelector;
	private UPItemDownSelector daySelector;
	private SubmitView submit;
	private ArrayList<UPAreaInfo> areas = new ArrayList<UPAreaInfo>();
	private UPPayCategoryInfo[] categories = new UPPayCategoryInfo[0];
	private UPAreaInfo area;
	private int categoryIndex;
	private Handler handler;
	private int retryCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		Intent intent = getIntent();
		currentState = intent.getIntExtra("entrance", 0);
		payRequest = new BillRecord();
		int from = intent.getIntExtra("payment_from_flag", 1);
		if (from == 4) {
			payRequest = (BillRecord) intent.getSerializableExtra("history_info");
		} else if (from == 3) {
			payRequest = (BillRecord) intent.getSerializableExtra("remindDay");
			appInfo = dataEngine.getAppInfo(intent.getStringExtra("appId"));
		}
		handler = new Handler(this);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setTitleText(appInfo.getName());
		setRightButtonText(LocalStrings.getString("btn_bill_history"));
		pageKey = PayConstants.getBillTypeName(appInfo.getDestPrefix(), appInfo.getBusCode());
		LinearLayout container = (LinearLayout) findViewById(R.id.view_item_container);
		areaSelector = new UPItemDownSelector(this, LocalStrings.getString("tip_select_pay_area"), "city", null);
		areaSelector.setDropdownEnabled(false);
		areaSelector.setOnClickListener(areaClickListener);
		container.addView(areaSelector);
		categorySelector = new UPItemDownSelector(this, LocalStrings.getString("tip_select_pay_category"), null, null);
		categorySelector.setOnSelectListener(new CardSelectListener() {
			@Override
			public void onDaySelected(int index) {
				selectCategory(index);
			}
		});
		container.addView(categorySelector);
		action = new LinearLayout(this);
		((LinearLayout) action).setOrientation(LinearLayout.VERTICAL);
		container.addView(action);
		showProgressDialog(LocalStrings.getString("tip_processing"));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", appInfo.getBusCode());
		sendRequestById(20, new UPRequest("jiaofei.citylist", new UPSpecialMapReqParam(params)));
	}

	/** The button of the form: the payment's own listener. */
	protected View.OnClickListener submitListener(String btnAction) {
		return new PaymentClickListener(this, btnAction);
	}

	/** Whether the form offers a reminder of the next bill. */
	protected boolean offersRemind() {
		return appInfo.canAddRemind();
	}

	private void requestCategories(String areaCode) {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		UpPreferences.putString(this, "area_code" + appInfo.getID(), areaCode);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", appInfo.getBusCode());
		params.put("area_code", areaCode);
		sendRequestById(21, new UPRequest("jiaofei.biz", new UPSpecialMapReqParam(params)));
	}

	private void showAreas() {
		String code = TextUtils.isEmpty(payRequest.getAreaCode())
				? UpPreferences.getString4(this, "area_code" + appInfo.getID()) : payRequest.getAreaCode();
		SelectorItem[] items = new SelectorItem[areas.size()];
		UPAreaInfo chosen = areas.get(0);
		for (int i = 0; i < items.length; i++) {
			items[i] = new SelectorItem();
			items[i].name = areas.get(i).getName();
			items[i].value = areas.get(i).getCode();
			if (areas.get(i).getCode().equals(code)) {
				chosen = areas.get(i);
			}
		}
		areaSelector.setItems(items);
		showArea(chosen);
	}

	private void showArea(UPAreaInfo chosen) {
		area = chosen;
		areaSelector.setValue(chosen.getCode());
		requestCategories(chosen.getCode());
	}

	private void showCategories() {
		String code = TextUtils.isEmpty(payRequest.getBussCode())
				? UpPreferences.getString4(this, "category_code" + appInfo.getID()) : payRequest.getBussCode();
		SelectorItem[] items = new SelectorItem[categories.length];
		int chosen = 0;
		for (int i = 0; i < items.length; i++) {
			items[i] = new SelectorItem();
			items[i].name = categories[i].getName();
			items[i].value = categories[i].getCode();
			if (categories[i].getCode().equals(code)) {
				chosen = i;
			}
		}
		categorySelector.setItems(items);
		selectCategory(chosen);
	}

	final void selectCategory(int index) {
		categoryIndex = index;
		UPPayCategoryInfo category = categories[index];
		categorySelector.setValue(category.getCode());
		UpPreferences.putString(this, "category_code" + appInfo.getID(), category.getCode());
		UPBizInfo biz = category.getBiz();
		extra = biz.getCode();
		buildForm(biz);
	}

	private void buildForm(UPBizInfo biz) {
		action.removeAllViews();
		inputView = null;
		amountInput = null;
		remindBox = null;
		submit = null;
		int margin = getResources().getDimensionPixelSize(R.dimen.padding_10);
		for (UPFormItem item : biz.getForm()) {
			UPItemBase view = item.getFormItem(this);
			if (view == null) {
				continue;
			}
			view.setValue(item.getValue());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = margin;
			action.addView(view, params);
			if (view instanceof SubmitView) {
				submit = (SubmitView) view;
			} else if (view instanceof UPItemTextInput) {
				UPItemTextInput input = (UPItemTextInput) view;
				input.addTextListener(inputWatcher);
				if ("usr_num".equals(view.getFieldName())) {
					inputView = input;
					String number = TextUtils.isEmpty(payRequest.getUsrNum())
							? UpPreferences.getString4(this, "usr_num" + appInfo.getID()) : payRequest.getUsrNum();
					if (!TextUtils.isEmpty(number)) {
						input.setValue(number);
					}
				} else if ("amount".equals(view.getFieldName())) {
					amountInput = input;
				}
			}
		}
		if (offersRemind()) {
			remindBox = new UPCheckBox(this);
			remindBox.setLabel(LocalStrings.getString("text_remind_checkbox"));
			remindBox.setChecked(UpPreferences.getBoolean4(this, "remind_check_box" + appInfo.getID(), true));
			action.addView(remindBox);
			daySelector = new UPItemDownSelector(this, LocalStrings.getString("title_select_day"), null, remindDayItems);
			daySelector.setValue(remindDayItems[0].value);
			action.addView(daySelector);
		}
		pendingAction = submit == null ? biz.getAction() : submit.getHint();
		if (submit == null) {
			submit = new SubmitView(this, null, null, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_30);
			action.addView(submit, params);
		}
		submit.setDisplayText(LocalStrings.getString("prequery".equalsIgnoreCase(pendingAction) ? "btn_query"
				: "prepay".equalsIgnoreCase(pendingAction) ? "btn_pay" : "btn_ok"));
		submit.setOnClickListener(submitListener(pendingAction));
		updateSubmitEnabled((LinearLayout) action, submit);
	}

	/** Copies the form into the bill kept in the history and sent with the order. */
	final void updatePayRequest() {
		payRequest.setAreaCode(area.getCode());
		payRequest.setAreaName(area.getName());
		payRequest.setBussCode(extra);
		payRequest.setCompany(categories[categoryIndex].getName());
		HashMap<String, Object> form = buildRequestParams(action, extra);
		payRequest.setUsrNum((String) form.get("usr_num"));
		payRequest.setCarIdentifyNum((String) form.get("car_identify_num"));
		payRequest.setViolateEngineNum((String) form.get("violate_engine_num"));
		payRequest.setLocalNote((String) form.get("query_month"));
		payRequest.setLocalTag(payInfo);
		payRequest.setName(appInfo.getName());
		if (daySelector != null) {
			payRequest.setRemindDay((String) daySelector.getValue());
		}
	}

	/** Adds the reminder of the next bill (request 15); the pending action goes on after it. */
	final void addRemind() {
		updatePayRequest();
		addRemindDay((String) daySelector.getValue(), appInfo.getID(), appInfo.getName(),
				appInfo.getDestPrefix(), payRequest.buildParams(UPAppInfo.getStyle(appInfo.getDest())), "1");
	}

	final void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Keeps the bill in the user's history on the server (request 39). */
	final void saveHistory() {
		updatePayRequest();
		payRequest.setHistoryIdByType(UPAppInfo.getStyle(appInfo.getDest()));
		payRequest.updateBillDate();
		addHistory(appInfo.getID(), payRequest.getUsrNum(), extra, new Gson().toJson(payRequest));
	}

	final void handleAction(String next) {
		if ("prepay".equalsIgnoreCase(next)) {
			sendPrepay(requestParams);
		} else if ("prequery".equalsIgnoreCase(next)) {
			sendPrequery(requestParams);
		} else {
			dismissDialogs();
		}
	}

	/** After the history: the reminder when asked for, else the pending action. */
	private void afterHistory() {
		if (remindBox != null && remindBox.isChecked()) {
			UpPreferences.putBoolean(this, "remind_check_box" + appInfo.getID(), true);
			addRemind();
		} else {
			handleAction(pendingAction);
		}
	}

	@Override
	protected void onRequestResult(UPID upid, String json) {
		super.onRequestResult(upid, json);
		switch (upid.getID()) {
		case 20: {
			UPPayAreaListRespParam resp = sendRequestSync(upid, json, UPPayAreaListRespParam.class);
			if (resp != null) {
				areas = resp.getAreas();
				if (areas.isEmpty()) {
					dismissDialogs();
					showLoadFailDefault();
				} else {
					showAreas();
				}
			}
			break;
		}
		case 21: {
			UPPayCategoryListRespParam resp = sendRequestSync(upid, json, UPPayCategoryListRespParam.class);
			if (resp != null) {
				dismissDialogs();
				categories = resp.getCategories();
				if (categories.length > 0) {
					showCategories();
				} else {
					categorySelector.setItems(new SelectorItem[0]);
					action.removeAllViews();
					inputView = null;
					amountInput = null;
					remindBox = null;
					submit = null;
				}
			}
			break;
		}
		case 13:
			payInfo = handleQnResult(upid, json, extra);
			break;
		case 12:
			onResultQueried(json);
			break;
		case 14: {
			UPPrePayRespParam resp = sendRequestSync(upid, json, UPPrePayRespParam.class);
			if (resp != null && !TextUtils.isEmpty(resp.getTn())) {
				startPay(resp.getTn());
			}
			break;
		}
		case 15:
			if (sendRequestSync(upid, json, UPRespParam.class) != null) {
				clearRemindDayData();
				handleAction(pendingAction);
			}
			break;
		case 39:
			if (sendRequestSync(upid, json, UPRespParam.class) != null) {
				afterHistory();
			}
			break;
		default:
			break;
		}
	}

	/** The bill asked for: shown on the query result screen; not ready yet: asked again later. */
	@SuppressWarnings("unchecked")
	private void onResultQueried(String json) {
		UPResponse<UPResultRespParam> resp = GsonHolder.getGson().fromJson(json,
				new ParameterizedTypeImpl(UPResponse.class, UPResultRespParam.class));
		if (resp.isSuccess()) {
			dismissDialogs();
			retryCount = 0;
			updatePayRequest();
			Intent intent = new Intent(this, UPActivityQueryResult.class);
			intent.putExtra("current_app", appInfo);
			intent.putExtra("pay_info", payRequest);
			intent.putExtra("biz", resp.getParams(UPResultRespParam.class).getBiz());
			intent.putExtra("entrance", currentState);
			if (remindBox != null) {
				intent.putExtra("remindDays", (String) daySelector.getValue());
				intent.putExtra("remind_check_box", remindBox.isChecked());
			}
			startActivityForResult(intent, 17);
		} else if (retryCount < retryDelays.length) {
			handler.sendEmptyMessageDelayed(10003, retryDelays[retryCount]);
		} else {
			retryCount = 0;
			dismissDialogs();
			showToastWithIconMessage(LocalStrings.getString("pay_server_fail"));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 10003) {
			return false;
		}
		retryCount++;
		handlePayResult(payInfo, extra);
		return true;
	}

	@Override
	protected void onNavigateByAction(UPID upid, String code, String message) {
		super.onNavigateByAction(upid, code, message);
		dismissDialogs();
		if ((upid.getID() == 39 || upid.getID() == 15) && !"+9x9+".equals(code)) {
			if (upid.getID() == 39) {
				afterHistory();
			} else {
				handleAction(pendingAction);
			}
		} else if (upid.getID() == 20 || upid.getID() == 21) {
			showLoadFailDefault();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			UPAreaInfo picked = (UPAreaInfo) data.getSerializableExtra("area");
			for (UPAreaInfo known : areas) {
				if (known.getCode().equals(picked.getCode())) {
					showArea(known);
				}
			}
		} else if (requestCode == 17 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onTitleRightClick() {
		Intent intent = new Intent(this, UPActivityPayHistory.class);
		intent.putExtra("current_app", appInfo);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPaySuccess() {
		if (pageKey != null) {
			trackEventName(pageKey + "_pay_succeed");
		}
		showToastWithIcon(LocalStrings.getString("tip_pay_success"), R.drawable.ic_toast_success);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onPayCancel() {
		dismissDialogs();
		if (pageKey != null) {
			trackEventSimple(pageKey + "_pay_fail", PayConstants.errorKeys,
					new Object[] { "30002", ErrorMessages.getErrorMessage("30002") });
		}
	}

	@Override
	protected void onPayError(String error) {
		dismissDialogs();
		if (pageKey != null) {
			trackEventSimple(pageKey + "_pay_fail", PayConstants.errorKeys,
					new Object[] { error, ErrorMessages.getErrorMessage(error) });
		}
	}

	@Override
	protected final String getPageName() {
		return PayConstants.getBillViewName(appInfo.getDestPrefix(), appInfo.getBusCode());
	}

	private final View.OnClickListener areaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (areas.size() > 1) {
				Intent intent = new Intent(UPActivityPayment.this, UPActivityPayCityList.class);
				intent.putExtra("areas", areas);
				intent.putExtra("cityName", area.getName());
				intent.putExtra("cityCode", area.getCode());
				startActivityForResult(intent, 1);
			}
		}
	};

	private final EditTextWatcher inputWatcher = new EditTextWatcher() {
		@Override
		public void onTextEdited(UPEditText view, Editable editable) {
			// A value filled in while the form is built comes before its button.
			if (submit != null) {
				updateSubmitEnabled((LinearLayout) action, submit);
			}
		}

		@Override
		public void onTextChangedAt(UPEditText view, CharSequence input, int index, int count, int total) {
		}

		@Override
		public void onTextChanging(UPEditText view, CharSequence input, int start, int before, int count) {
		}
	};
}
