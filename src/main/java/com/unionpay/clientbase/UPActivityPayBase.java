/*
 * Shared base for payment screens, built on the pay-plugin flow. It keeps the entrance type from
 * the launching intent and the current app info from the data manager. Its helpers turn the rows
 * of a form layout into request JSON, build bill JSON per app style, send remind-day (33) and
 * query-number (10) requests, move focus through form fields, and save bills or remind-day data
 * through the data manager's stores. Day choices 1 to 28 are built once for the whole class.
 */
package com.unionpay.clientbase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.data.BillItem;
import com.unionpay.data.BillStore;
import com.unionpay.data.RemindDay;
import com.unionpay.data.RemindDayRecord;
import com.unionpay.data.UPAppInfo;
import com.unionpay.data.UPBills;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.AmountItem;
import com.unionpay.ui.ButtonItem;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemBillDownSelector;
import com.unionpay.ui.UPItemDateTime;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UPActivityPayBase extends UPActivityPayPlugin {

	protected static final int[] styleCodes = new int[] {
			1000,

			2000,

			2000,

			3000,

			4000,

			8000,

			16000,

			24000 };

	// 实际进入的界面入口
	protected int entranceType;

	// 每月1至28日的选择项缓存
	protected static CardItem[] dayOptions = null;
	static {
		// Index 0..27 maps to days 1..28: index 0 gets value "1" and text "1" plus the day-suffix
		// string. The list stops at 28, so every option exists in every month.
		dayOptions = new CardItem[28];
		for (int day = 0; day < 28; ++day) {
			String dayInStr = String.valueOf(day + 1);
			CardItem item = new CardItem();
			item.text = item.displayText = dayInStr + StringResources.getString("text_remind_day_end");
			item.value = dayInStr;
			dayOptions[day] = item;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when the intent carries no entrance extra; handleResultAction(1) navigates
		// back to this entrance.
		entranceType = getIntent().getIntExtra("entrance", 1);
		appInfo = dataManager.getAppInfo();
	}

	/**
     * 检测输入框中输入的数据是否有效
     * @param layout 布局
     * @param submitBtn 检测是否生效
     */
	public static void setSubmitEnabled(android.widget.LinearLayout layout, ButtonItem submitBtn) {
		// Any empty text input turns formValid false for the rest of the loop, so the button ends
		// enabled only if every text input is filled; a layout with no children leaves the button
		// untouched.
		boolean formValid = true;
		for (int i = 0, c = layout.getChildCount(); i < c; ++i) {
			View v = layout.getChildAt(i);
			if (v instanceof UPItemTextInput && ((UPItemTextInput) v).isEmpty()) {
				formValid = false;
			}
			submitBtn.setEnabled(formValid);
		}
	}

	/**
	 * After buss_code, each UPItemBase child with a non-empty getValue() adds one entry keyed by
	 * that value with getResultValue() as its value. Amount and bill-selector rows also write
	 * "amount", and the last such row wins. vid is added only for a non-empty name. On a
	 * JSONException the fields put so far are returned.
	 */
	public static JSONObject buildBussJson(ViewGroup layout, String code, String name) {
		JSONObject json = new JSONObject();
		try {
			json.put("buss_code", code);
			for (int i = 0, c = layout.getChildCount(); i < c; ++i) {
				View view = layout.getChildAt(i);
				if (view instanceof UPItemBase) {
					UPItemBase item = (UPItemBase) view;
					if (!TextUtils.isEmpty(item.getValue())) {
						json.put(item.getValue(), item.getResultValue());
					}
					if (view instanceof AmountItem) {
						json.put("amount", "" + ((AmountItem) view).getAmount());
					}
					if (view instanceof UPItemBillDownSelector) {
						json.put("amount", "" + ((UPItemBillDownSelector) view).getDefaultValue());
					}
				}
			}
			if (!TextUtils.isEmpty(name)) {
				json.put("vid", name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public final JSONObject buildBillJson(BillItem item) {
		JSONObject json = new JSONObject();
		try {
			// Styles 1, 2 and 3 send the same keys, with 2 and 3 reading their own name and
			// user-number getters; style 5 sends car and engine numbers in place of query_month;
			// any other style gives an empty object.
			switch (UPAppInfo.getStyle(appInfo.getAppDest())) {
			case 1:
				json.put("buss_code", item.getBussCode());
				json.put("buss_name", item.getBussName());
				json.put("amount", item.getAmount());
				json.put("usr_num", item.getUserNumber());
				json.put("query_month", item.getQueryMonth());
				json.put("app_name", appInfo.getName());
				json.put("app_id", appInfo.getID());
				break;
			case 2:
				json.put("buss_code", item.getBussCode());
				json.put("buss_name", item.getStyle2BussName());
				json.put("amount", item.getAmount());
				json.put("usr_num", item.getStyle2UserNumber());
				json.put("query_month", item.getQueryMonth());
				json.put("app_name", appInfo.getName());
				json.put("app_id", appInfo.getID());
				break;
			case 3:
				json.put("buss_code", item.getBussCode());
				json.put("buss_name", item.getStyle3BussName());
				json.put("amount", item.getAmount());
				json.put("usr_num", item.getStyle3UserNumber());
				json.put("query_month", item.getQueryMonth());
				json.put("app_name", appInfo.getName());
				json.put("app_id", appInfo.getID());
				break;
			case 5:
				json.put("buss_code", item.getBussCode());
				json.put("buss_name", item.getBussName());
				json.put("amount", item.getAmount());
				json.put("usr_num", item.getUserNumber());
				json.put("car_identify_num", item.getCarIdentifyNum());
				json.put("violate_engine_num", item.getViolateEngineNum());
				json.put("app_name", appInfo.getName());
				json.put("app_id", appInfo.getID());
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	protected final void openShareActivity(String initiator, int from, String content) {
		Intent intent = new Intent();
		// The share screen is named by class string and started for result with request code 57.
		intent.setClassName(this, "com.unionpay.client3.menu.UPActivityShare");

		intent.putExtra("share_title", initiator);
		intent.putExtra("share_from_flag", from);
		intent.putExtra("entrance", entranceType);
		// 内容
		if (!TextUtils.isEmpty(content)) {
			intent.putExtra("share_content", content);
		}
		startActivityForResult(intent, 57);
	}

	protected final void sendRemindRequest(String day, String appId, String appName, String dest, JSONObject elements, String submit) {
		try {
			// 构造数据
			JSONObject requestJson = new JSONObject();
			requestJson.put("day", day);
			requestJson.put("active", 1);
			requestJson.put("app_id", appId);
			requestJson.put("dest", dest);
			requestJson.put("app_name", appName);
			requestJson.put("elements", elements);

			// The request JSON is turned into a RemindDay and serialised again with toJson(false),
			// so only what that class writes is sent as request 33.
			RemindDay record = RemindDay.fromJson(requestJson);
			NetRequest request = UPMessageFactory.createRemindDayMessage(record.toJson(false), submit);
			requestData(33, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测Action Done情况
	 * @param layout 检测布局
	 * @param actionId actionId
	 * @param v TextView.
	 * @return 是否动作完成，作对应处理
	 */
	public final boolean handleEditorAction(android.widget.LinearLayout layout, int actionId, TextView v) {
		// 5 and 6 are the IME next and done actions. For next, the loop finds the text input
		// holding the editor, skipping date-time and amount rows, and calls showError on the
		// following one. If the editor belongs to the last such input, nothing follows and false
		// is returned.
		if (actionId == 5) {
			boolean lastEditorFound = false;
			for (int i = 0, c = layout.getChildCount(); i < c; ++i) {
				View vv = layout.getChildAt(i);
				if (vv instanceof UPItemTextInput && !(vv instanceof UPItemDateTime) && !(vv instanceof AmountItem)) {
					UPItemTextInput input = (UPItemTextInput) vv;
					if (lastEditorFound) {
						input.showError();
						return true;
					}
					if (input.getChildAt(1) == v.getParent()) {
						lastEditorFound = true;
					}
				}
			}
		}
		if (actionId == 6) {
			// Done hides the soft keyboard for the focused window and consumes the action.
			InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}

	protected final boolean saveBillStyle(String appType, BillItem billItem, int style) {
		// The bills store entry for appType gets the style, the bill and a fresh timestamp, and is
		// then marked updated before saveStore writes it; the save result is returned.
		final BillStore bills = dataManager.getStore("bills");
		UPBills store = (UPBills) bills.getItem(appType, true);
		store.setStyle(style);
		store.addBillAfterCheck(billItem);
		store.updateAppTimestamp();
		bills.markUpdated();
		return dataManager.saveStore("bills", bills);
	}

	protected final String parseQueryNumber(NetRequest request, String result) throws JSONException {
		String number = null;
		// A null parse leaves number null and sends nothing. A missing qn makes getString throw,
		// and an empty one is thrown the same way, so callers see one JSONException for both; a
		// valid number is sent on as request 10.
		JSONObject json = parseResponse(request, result);
		if (json != null) {
			number = json.getString("qn");
			if (!TextUtils.isEmpty(number)) {
				requestData(10, UPMessageFactory.createQueryNumberMessage(number));
			} else {
				throw new JSONException("");
			}
		}
		return number;
	}

	protected final void handleResultAction(int action) {
		// 1 returns to the entrance screen, 2 just closes this one; other values do nothing.
		switch (action) {
		case 1:
			navigateTo(entranceType);
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
	}

	protected final String getShareNewText() {
		// The text key is share_new_ followed by the app destination.
		return StringResources.getString("share_new_" + appInfo.getAppDest());
	}

	protected final BillItem[] getBills2(String type) {
		return ((UPBills) dataManager.getStore("bills").getItem(type, true)).getBills();		
	}

	protected final void saveRemindDays(String response) throws JSONException {
		// Only a resp of "00" replaces the remind_days store with a newly built one; invalid JSON
		// or a missing resp throws to the caller.
		if ("00".equals(new JSONObject(response).getString("resp"))) {
			BillStore store = new BillStore<RemindDayRecord>(RemindDayRecord.class);
			store.markUpdated();
			dataManager.saveStore("remind_days", store);
		}
	}
}
