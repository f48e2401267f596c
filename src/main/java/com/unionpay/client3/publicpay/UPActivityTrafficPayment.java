/*
 * Runs a traffic-bill query form. On creation it requests an area list as message type 5 and picks
 * an area. It then requests that area's business categories as type 6 and builds the selected
 * category's fields into itemContainer. Pressing the pay button sends a prequery (type 9) whose
 * reply fills queryData. REQUEST_SUBMIT messages on messageHandler then send result queries (type
 * 10), re-scheduled with delays from styleCodes until status "00" opens UPActivityQueryResult or
 * the delays run out. Area, category and the user, car and engine numbers are kept in PrefUtils
 * under keys ending in appInfo.getID(), so history picks and earlier inputs refill the form on
 * reload.
 */
package com.unionpay.client3.publicpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.unionpay.R;
import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityPayBase;
import com.unionpay.data.AreaInfo;
import com.unionpay.data.BillItem;
import com.unionpay.data.BizCategory;
import com.unionpay.data.BizConfig;
import com.unionpay.data.BizField;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.AreaSelector;
import com.unionpay.ui.ButtonItem;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.CategoryChangeListener;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.ToggleItem;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemDateTime;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemPickerInput;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that messageHandler, created in onCreate on the main thread,
 * delivers the delayed REQUEST_SUBMIT poll messages to handleMessage.
 */
public class UPActivityTrafficPayment extends UPActivityPayBase implements Handler.Callback {
	private AreaSelector areaSelector;

	private UPItemDownSelector categorySelector;
	/**
	 * remindDaySelector is only assigned when appInfo.canAddRemind() is true; the type 10 success
	 * path reads it under the same condition.
	 */
	UPItemDownSelector remindDaySelector;
	/**
	 * Assigned by buildFormItems when a ToggleItem field is shown and set to null when that field
	 * is skipped because the vc_switch config is "0"; every refresh call checks it for null first.
	 */
	ToggleItem vcSwitch;
	
	// 表单项容器
	LinearLayout itemContainer;
	// 表单层
	private LinearLayout formLayout;
	// 提醒天
	private View remindView;
	// 是否提醒
	private UPCheckBox remindCheckBox;
	// 提交按钮
	ButtonItem payButton;
	// 查询编号
	private String queryData;
	
	String bizType;
	
	/**
	 * Created in onCreate before the first request is sent, so replies can always schedule polls
	 * on it.
	 */
	private Handler messageHandler;
	
	/**
	 * Counts result polls sent from handleMessage since the last pay button click, which resets it
	 * to 0; it is compared with styleCodes.length to stop polling.
	 */
	int requestCount = 0;
	/**
	 * The poll message's what value; onRequestSuccess schedules the same message with the literal
	 * 10003, so the two must stay equal.
	 */
	private static final int REQUEST_SUBMIT = 10003;
	
	/**
	 * Created empty in onCreate and filled with area, category, inputs, query month and query
	 * number only when a result query returns status "00", then passed as pay_info.
	 */
	private BillItem payInfo;
	
	/**
	 * Snapshot of the form taken on the last pay button click; its query_month entry is copied
	 * into payInfo on success.
	 */
	JSONObject queryInfo;
	
	/**
	 * Kept so the result screen receives the same prequery as the prequery_msg extra.
	 */
	String prequeryMsg;
	
	/**
	 * Assigned by buildFormItems for fields keyed usr_num, car_identify_num and
	 * violate_engine_num, and read when a result query succeeds.
	 */
	UPItemTextInput userNumInput;
	UPItemTextInput carIdentifyInput;
	UPItemTextInput violateEngineInput;
	/**
	 * Read from the payment_from_flag extra with default 1; value 3 means the screen opened from a
	 * BillItem and app id, and the flag and appInfo are then forwarded to the result screen.
	 */
	private int paymentFromFlag;
	
	/**
	 * Suffix for the _inquiry_succeed_ and _inquiry_fail_ event names, built once in onCreate from
	 * appInfo.
	 */
	String inquiryTag;

	/**
	 * 业务列表
	 */
	private ArrayList<BizCategory> bizList = new ArrayList<BizCategory>();

	/**
	 * 地区列表
	 */
	ArrayList<AreaInfo> areaList = new ArrayList<AreaInfo>();
	
	/**
	 * 输入框响应动作
	 */
	private InputListener textChangeListener = new InputListener() {

		@Override
		public void onTextChanged(UPItemTextInput input, String text) {
			// Every text change re-evaluates the pay button against the current items in
			// itemContainer.
			setSubmitEnabled(itemContainer, payButton);
		}
	};

	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// GO and DONE act like tapping the pay button, but only while it is enabled; both
			// actions are reported as handled even when the button is disabled, and other actions
			// return false.
			if (actionId == EditorInfo.IME_ACTION_GO
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				if (payButton.isEnabled()) {
					payButton.performClick();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 区域选择响应动作
	 */
	private OnClickListener areaClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UPActivityTrafficPayment.this,
					UPActivityAreaSelector.class);
			// Sends the already loaded areaList; the chosen area comes back in onActivityResult
			// with request code 1.
			intent.putExtra("areas", areaList);
			startActivityForResult(intent, 1);
		}
	};

	private CategoryChangeListener categoryChangeListener = new CategoryChangeListener() {

		@Override
		public void onCategoryChanged(int index) {
			selectCategory(index);
		}
	};

	/**
	 * 构建表单控件
	 * 
	 * @param config
	 */
	private void buildFormItems(BizConfig config) {
		
		// Rebuilding starts from an empty container and a fresh default payButton, so items of a
		// previously selected category are dropped.
		itemContainer.removeAllViews();
		
		// Stays true unless a field supplies its own ButtonItem; only then is the default button
		// with config.getNextAction() left out.
		boolean hasSubmit = true;
		payButton = new ButtonItem(UPActivityTrafficPayment.this, null, null,
				null);
		
		int leftPadding = getResources().getDimensionPixelSize(
				R.dimen.form_item_padding_left_text);
		int rightPadding = getResources().getDimensionPixelSize(
				R.dimen.form_item_padding_right_text_default);
		int itemMargin = getResources().getDimensionPixelSize(
				R.dimen.form_item_margin);
		
		for (BizField field : config.getFields()) {
			UPItemBase item = field.createItem(UPActivityTrafficPayment.this);
			if (item != null) {
				// This hashCode id is temporary: configureInputs later sets every child's id to
				// its position.
				item.setId(item.hashCode());
				item.setValue(field.getValue());
				
				
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayoutParams.setMargins(0, 0, 0, itemMargin);
				
				if (item instanceof ToggleItem) {
					// A vc_switch config of "0" drops the toggle entirely, since continue skips
					// adding it to the container.
					String sw = PrefUtils.getConfig(this, "vc_switch");
					if ("0".equals(sw)) {
						vcSwitch = null;
						continue;
					}
					vcSwitch = (ToggleItem) item;
					vcSwitch.setContentPadding(leftPadding, rightPadding, leftPadding, rightPadding);	
				}
				
				itemContainer.addView(item, itemLayoutParams);
				
				if (item instanceof UPItemTextInput) {
					UPItemTextInput input = (UPItemTextInput) item;
					input.setInputListener(textChangeListener);
					input.setEditorActionListener(editorActionListener);
				}
				
				// 字符串类型项显示名称与值
				if ("string".equalsIgnoreCase(field.getType())) {
					// Replaces the value set above with the label, the pay_string_division text
					// and the value joined together.
					item.setValue(field.getLabel() + StringResources.getString("pay_string_division")
							+ field.getValue());
				}
				
				// The saved usr_num value for this app overrides the field's own value even when
				// empty, and refreshState always runs; the car and engine numbers below are
				// refreshed only when a saved value exists.
				if ("usr_num".equals(field.getKey())) {
					payInfo.setUserNumTitle(field.getLabel());
					userNumInput = (UPItemTextInput) item;
					
					String value = PrefUtils.getString(UPActivityTrafficPayment.this,
							"usr_num" + appInfo.getID(), "");
					userNumInput.setValue(value);
					userNumInput.refreshState();
				}
				
				if ("car_identify_num".equals(field.getKey())) {
					carIdentifyInput = (UPItemTextInput) item;
					
					String value = PrefUtils.getString(UPActivityTrafficPayment.this,
							"car_identify_num" + appInfo.getID(), "");
					carIdentifyInput.setValue(value);
					if (!TextUtils.isEmpty(value)) {
						carIdentifyInput.refreshState();
					}
				}
				
				if ("violate_engine_num".equals(field.getKey())) {
					violateEngineInput = (UPItemTextInput) item;
					
					String value = PrefUtils.getString(UPActivityTrafficPayment.this,
							"violate_engine_num" + appInfo.getID(), "");
					violateEngineInput.setValue(value);
					if (!TextUtils.isEmpty(value)) {
						violateEngineInput.refreshState();
					}
				}
				
				// A field-supplied button becomes payButton and keeps its own next action instead
				// of the config's.
				if (item instanceof ButtonItem) {
					ButtonItem button = (ButtonItem) item;
					addPayButton(button.getNextAction(), button);
					hasSubmit = false;
				}
			}
		}
		
		if (hasSubmit) {
			addPayButton(config.getNextAction(), null);
		}
	}

	/**
	 * Makes payButton, or btn when given, the submit control for nextAction: picks its title,
	 * inserts the optional remind block before it, adds it disabled with a top gap and wires the
	 * prequery click.
	 */
	private void addPayButton(final String nextAction, ButtonItem btn) {
		if (btn != null) {
			payButton = btn;
		}
		
		String title = StringResources.getString("btn_ok");
		// Example: "PREQUERY" matches case-insensitively and gives the btn_query title, "prepay"
		// gives btn_pay, and any other value, including null, gives btn_ok.
		if ("prequery".equalsIgnoreCase(nextAction)) {
			title =  StringResources.getString("btn_query");
		} else if ("prepay".equalsIgnoreCase(nextAction)) {
			title =  StringResources.getString("btn_pay");
		} else {
			title = StringResources.getString("btn_ok");
		}
		
		// The remind block is added to itemContainer just before the button, so it is rebuilt
		// along with the form on each category change.
		if (appInfo.canAddRemind()){
			remindView = View.inflate(UPActivityTrafficPayment.this,
					R.layout.publicpay_remind, null);
			itemContainer.addView(remindView);
			
			remindDaySelector = (UPItemDownSelector) remindView
					.findViewById(R.id.remind_select_day);
			remindDaySelector.setDisplayText(StringResources.getString("title_select_day"));
			
			remindDaySelector
					.setOptions(UPActivityTrafficPayment.remindDayOptions);
			remindDaySelector.setValue(UPUtils.getRemindDay());
			
			remindCheckBox = (UPCheckBox) remindView
					.findViewById(R.id.remind_check_box);
			// The checkbox starts from the value saved for this app ID, defaulting to checked, and
			// the day selector stays enabled only while the box is checked.
			boolean checked = PrefUtils.getBoolean(UPActivityTrafficPayment.this,
					"remind_check_box" + appInfo.getID(), true);
			remindCheckBox.setChecked(checked);
			remindDaySelector.setEnabled(checked);
			
			remindCheckBox
					.setStatusChangeListener(new UPCheckBox.CheckBoxStatusChangeListener() {
						@Override
						public void onChange(boolean checked) {
							remindDaySelector.setEnabled(checked);
						}
					});
		}

		// The button always starts disabled; selectCategory and the text listener call
		// setSubmitEnabled afterwards to re-evaluate it.
		payButton.setClickable(false);
		payButton.setEnabled(false);
		payButton.setButtonText(title);
		
		int space = getResources().getDimensionPixelSize(
				R.dimen.form_item_high_space);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(0, space, 0, 0);

		itemContainer.addView(payButton, itemLayoutParams);
		
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click snapshots the form, builds the prequery from the business code,
				// bizType and this button's nextAction, resets the poll count and sends message
				// type 9.
				queryInfo = collectFormData(itemContainer);
				prequeryMsg = UPMessageFactory.createPrequeryMessage(
						appInfo.getBussCode(), bizType, nextAction, queryInfo);
				requestCount = 0;
				showLoading(R.string.loading_query, false);
				requestData(9, prequeryMsg);
			}
		});
	}
	
	/**
	 * Applies a history entry: sets the area selector directly and saves area, category and the
	 * three numbers per app ID, where the area list, category load and form build read them on the
	 * next reload.
	 */
	private void fillFromHistory(BillItem history) {
		areaSelector.setDisplayText(history.getAreaName());
		areaSelector.setValue(history.getAreaCode());
		PrefUtils.putString(this, "area_code" + appInfo.getID(), history.getAreaCode());

		PrefUtils.putString(this, "category_code" + appInfo.getID(), history.getCategoryCode());

		PrefUtils.putString(this, "usr_num" + appInfo.getID(), history.getUserNum());

		PrefUtils.putString(this, "car_identify_num" + appInfo.getID(), history.getCarIdentifyNum());

		PrefUtils.putString(this, "violate_engine_num" + appInfo.getID(), history.getViolateEngineNum());
	}
	
	/**
	 * 加载交管编码
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void loadCategories(NetRequest info, String response)
			throws JSONException {
		// Rebuilds bizList from the "biz" array of the type 6 reply; when parsing yields null the
		// list stays empty and the views are left as they were.
		bizList.clear();
		JSONObject jsonObject = parseResponse(info, response);
		if (jsonObject != null) {
			JSONArray bizArray = jsonObject.getJSONArray("biz");
			for (int i = 0; i < bizArray.length(); i++) {
				bizList.add(BizCategory.fromJson(bizArray.getString(i)));
			}
			
			// Example: with saved code B and categories A, B, C, selIndex becomes 1; if two
			// categories share the saved code, the later one wins.
			CardItem[] bizData = new CardItem[bizList.size()];
			String preCode = PrefUtils.getString(this, "category_code"
					+ appInfo.getID(), "");
			int selIndex = 0;
			for(int i=0; i < bizData.length; i++) {
				CardItem biz = new CardItem();
				biz.text = bizList.get(i).getName();
				biz.value = bizList.get(i).getCode();
				
				
				// The saved category code picks the starting index; if none matches, index 0 is
				// used.
				if (preCode.equals(biz.value)) {
					selIndex = i;
				}
				bizData[i] = biz;
			}
			
			categorySelector.setOptions(bizData);
			
			// With no categories nothing can be selected, so the old form items are removed
			// instead.
			if (bizData.length > 0) {
				selectCategory(selIndex);
			} else {
				itemContainer.removeAllViews();
			}
			
			// Both selectors are shown once categories load, along with the built form items.
			areaSelector.setVisibility(View.VISIBLE);
			categorySelector.setVisibility(View.VISIBLE);
			
			showContent();
		}
	}
	
	/**
	 * Applies the category at index: selector value and position, saved category code and bizType,
	 * then rebuilds the form; configureInputs has to run after buildFormItems because it walks the
	 * new children.
	 */
	private void selectCategory(int index) {
		BizCategory category = bizList.get(index);
		categorySelector.setValue(category.getCode());
		categorySelector.setSelectedIndex(index);
		PrefUtils.putString(UPActivityTrafficPayment.this, "category_code"
				+ appInfo.getID(), category.getCode());
		
		BizConfig config = category.getConfig();
		bizType = config.getType();
		buildFormItems(config);
		setSubmitEnabled(itemContainer, payButton);
		
		configureInputs();
	}
	
	private void getAppId() {
		// Sends the area list request as message type 5, the first step of the chain area list,
		// category list, form.
		requestData(5, UPMessageFactory
				.createAreaListMessage(appInfo.getBussCode(), 2));
	}
	
	private void configureInputs() {
		ArrayList<UPItemTextInput> inputs = new ArrayList<UPItemTextInput>();
		// Every child, including the remind view and the pay button, gets its position as id,
		// replacing the hashCode ids.
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View view = itemContainer.getChildAt(i);
			view.setId(i);
			// Date-time and picker inputs are skipped, so they never get NEXT and can never be the
			// DONE field.
			if (view instanceof UPItemTextInput
					&& !(view instanceof UPItemDateTime)
					&& !(view instanceof UPItemPickerInput)) {
				UPItemTextInput input = (UPItemTextInput) view;
				input.setImeAction(EditorInfo.IME_ACTION_NEXT);
				inputs.add(input);
			}
		}
		
		if (inputs.isEmpty()) {
			return;
		}
		
		// The last text input gets DONE so the keyboard action submits the form instead of
		// moving on.
		UPItemTextInput last = inputs.get(inputs.size() - 1);
		last.setImeAction(EditorInfo.IME_ACTION_DONE);
	}
	
	private void handleBack() {
		// With entranceType 3 back calls navigateTo(1) instead of finishing with the exit
		// transition.
		if (entranceType == 3) {
			navigateTo(1);
		} else {
			finish();
			applyExitTransition();
		}
	}
	
	private void requestBizList(String areaCode) {
		// Requests the categories of areaCode as message type 6, answered by loadCategories.
		requestData(6, UPMessageFactory
				.createBizListMessage(appInfo.getBussCode(), areaCode));
	}
	
	@Override
	protected final void onRequestSuccess(NetRequest info, String response) {
		super.onRequestSuccess(info, response);
		try {
			switch (info.getMessageType()) {
			
			case 5:
				// Cleared first so a repeated area request does not append to the old list.
				areaList.clear();
				JSONObject jsonObject = parseResponse(info, response);
				if (jsonObject != null) {
					JSONArray areas = jsonObject.getJSONArray("areas");
					if (areas.length() > 0) {
						for (int i = 0; i < areas.length(); i++) {
							AreaInfo area = AreaInfo.fromJson(areas.getString(i));
							areaList.add(area);							
						}
						
						// 优先使用历史选择
						String lastAreaCode = PrefUtils.getString(this,
								"area_code" + appInfo.getID(), "");
						// Area choice falls through four steps: saved area code, stored
						// plain_latLng location with the city suffix, the default_area_code
						// resource, then the first area; each search stops at its first match.
						AreaInfo selArea = null;
						if (!TextUtils.isEmpty(lastAreaCode)) {
							for (AreaInfo area : areaList) {
								selArea = area.findByCode(lastAreaCode);
								if (selArea != null) break;
							}
						}
						
						// 再根据当前位置选择
						if (selArea == null) {
							String location = PrefUtils.getConfig(this, "plain_latLng");
							if (!TextUtils.isEmpty(location)) {
								String cityTag = StringResources.getString("text_city_suffix");
								for (AreaInfo area : areaList) {
									selArea = area.findByLocation(location, cityTag);
									if (selArea != null) break;
								}
							}
						}
						
						// 再使用默认选择
						if (selArea == null) {
							String defaultAreaCode = StringResources.getString("default_area_code");
							for (AreaInfo area : areaList) {
								selArea = area.findByCode(defaultAreaCode);
								if (selArea != null) break;
							}
						}
						
						// 最后没办法，就用第一个吧
						if (selArea == null) {
							selArea = areaList.get(0);
						}
						
						areaSelector.setValue(selArea.getCode());
						areaSelector.setDisplayText(selArea.getName());
						areaSelector.setEnabled(true);
						requestBizList(selArea.getCode());
					} else {
						// An empty areas array goes through requestWithKey with key "10008"
						// instead of loading categories.
						requestWithKey(info, "10008");
					}
				}
				break;
			case 6:
				loadCategories(info, response);
				break;
			case 9:
				// The returned query number is kept for every type 10 result request and for
				// payInfo.
				queryData = parseQueryNumber(info, response);
				break;
			case 10:
				JSONObject jsonInfo = parseResponse(info, response);
				if (jsonInfo != null) {
					String status = jsonInfo.getString("status");
					// Status "00" ends polling and opens the result screen with request code 55;
					// any other status schedules another poll or, after the last delay, gives up.
					if ("00".equalsIgnoreCase(status)) {
						logEvent("_inquiry_succeed_" + inquiryTag);
						dismissDialog();
						
						Intent intent = new Intent(
								UPActivityTrafficPayment.this, UPActivityQueryResult.class);
						if (appInfo.canAddRemind()) {
							intent.putExtra("remind_days",
									remindDaySelector.getValue());
							intent.putExtra(
									"remind_check_box",
									remindCheckBox.isChecked());
						}
						intent.putExtra("biz", BizConfig.fromJson(jsonInfo.getString("biz")));
						
						payInfo.setAreaCode(areaSelector.getValue());
						payInfo.setAreaName(areaSelector.getDisplayText());
						payInfo.setCategoryCode(categorySelector.getValue());
						payInfo.setCategoryName(categorySelector.getDisplayText());
						payInfo.setUserNum(userNumInput.getInputText());
						payInfo.setCarIdentifyNum(carIdentifyInput.getInputText());
						payInfo.setViolateEngineNum(violateEngineInput.getInputText());
						
						try {
							// An absent or empty query_month is stored as an empty string rather
							// than left unset.
							String month = queryInfo.optString("query_month");
							if (!TextUtils.isEmpty(month)) {
								payInfo.setQueryMonth(queryInfo.getString("query_month"));
							} else {
								payInfo.setQueryMonth("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						payInfo.setQueryNumber(queryData);
						
						intent.putExtra("pay_info", payInfo);
						intent.putExtra("entrance", entranceType);
						intent.putExtra("prequery_msg", prequeryMsg);
						
						// Only the flag 3 path forwards appInfo and the flag, matching how
						// onCreate loaded appInfo from the app_id extra.
						if (paymentFromFlag == 3) {
							intent.putExtra("app_info", appInfo);
							intent.putExtra("payment_from_flag", paymentFromFlag);
						}
						
						startActivityForResult(intent, 55);
					} else {
						// Example with three delays in styleCodes: polls raise requestCount to 1,
						// 2, 3; after the third non-"00" reply 3 < 3 fails, so the failure event,
						// toast and reset run. Otherwise the next poll waits
						// styleCodes[requestCount] milliseconds.
						if (requestCount < styleCodes.length) {
							messageHandler.sendEmptyMessageDelayed(10003,
									styleCodes[requestCount]);
						} else {
							logEventDetail("_inquiry_fail_" + inquiryTag,
									ActivityEvents.errorKeys,
									new Object[]{status, StringResources.getString("pay_server_fail")});
							dismissDialog();
							// Reset so a later manual retry starts a full polling round.
							requestCount = 0;
							showToastMessage(StringResources.getString("pay_server_fail"));
							if (vcSwitch != null) {
								vcSwitch.refresh();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// Malformed JSON in any handled reply type goes through requestWithKey with key
			// "10003".
			requestWithKey(info, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest info, String code, String msg) {
		super.handleResponseCode(info, code, msg);
		
		// Every error reply closes the loading dialog and refreshes the toggle before per-type
		// handling; area and category failures show the fail view, while prequery and result
		// failures only log the inquiry failure.
		dismissDialog();
		
		if (vcSwitch != null) {
			vcSwitch.refresh();
		}

		switch (info.getMessageType()) {

		case 5:
			showFailView();
			break;
			
		case 6:
			showFailView();
			break;
			
		case 9:
		case 10:
			logEventDetail("_inquiry_fail_" + inquiryTag, ActivityEvents.errorKeys,
					new Object[]{code, msg});
			break;

		default:
			break;
		}
	}
	
	@Override
	protected final String getPageName() {
		return ActivityEvents.getPageName(appInfo.getDestPrefix(), appInfo.getBussCode());
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicpay_query_layout);
        
        // payInfo and messageHandler must exist before any reply arrives; the handler binds to the
        // looper of the main thread running onCreate.
        payInfo = new BillItem();
        messageHandler = new Handler(this);
        
        formLayout = (LinearLayout) findViewById(R.id.form_layout);
        
        areaSelector = new AreaSelector(this,
				StringResources.getString("tip_select_pay_area"), "area");
        areaSelector.setOnClickListener(areaClickListener);
        // formLayout holds the area selector, then the category selector, then itemContainer with
        // the dynamic fields.
        formLayout.addView(areaSelector);
        
        categorySelector = new UPItemDownSelector(this,
        		StringResources.getString("tip_select_pay_category"), "buss_code",
				null);
        categorySelector.forceSingleLine();
        categorySelector.setSelectionListener(categoryChangeListener);
        
        int itemMargin = getResources().getDimensionPixelSize(
				R.dimen.form_item_margin);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.topMargin = itemMargin;
        
		formLayout.addView(categorySelector, itemLayoutParams);
		itemContainer = new LinearLayout(this);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setPadding(0, itemMargin, 0, 0);
		formLayout.addView(itemContainer);
        
        setLeftText(StringResources.getString("btn_back"));
        setRightText(StringResources.getString("btn_bill_history"));
        
        showLoadingIndicator();
        
        Intent intent = getIntent();
        // Flag 3 replaces appInfo with the one for the app_id extra and applies the BillItem from
        // the remind_day extra before the title and tag below read appInfo.
        paymentFromFlag = intent.getIntExtra("payment_from_flag", 1); 
        switch (paymentFromFlag) {
        case 3:
            BillItem billItem = (BillItem) intent.getSerializableExtra("remind_day");
            String appId = intent.getStringExtra("app_id");
        	appInfo = dataManager.getAppInfo(appId);
            fillFromHistory(billItem);
            break;
        default:
            break;
        }
        
        setTitleText(appInfo.getName());
        
        inquiryTag = ActivityEvents.getEventTag(appInfo.getDestPrefix(), appInfo.getBussCode());
        
        // Starts loading; the saved area code written by fillFromHistory is preferred when the
        // area list arrives.
        getAppId();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (vcSwitch != null) {
			// The toggle is refreshed on every return to the screen, and only when it is shown.
			vcSwitch.refresh();
		}
	}

	@Override
	protected final int getTransitionType() {
		// entranceType 2 gives transition type 0; every other value gives 1.
		return 2 == entranceType ? 0 : 1;
	}

	@Override
	protected final void onResultMessage(String message) {

	}

	@Override
	protected final void onLoaded() {
		// Restarts the whole chain from the area list request.
		getAppId();
	}

	@Override
	protected final void goBack() {
		handleBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the area picker, 54 the bill history screen and 55 the query result
		// screen.
		if (1 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				showLoadingIndicator();
				// A picked area is saved for this app and shown, then its categories are reloaded,
				// which rebuilds the form.
				AreaInfo area = (AreaInfo) data.getExtras().getSerializable("area");
				PrefUtils.putString(this, "area_code" + appInfo.getID(), area.getCode());
				areaSelector.setDisplayText(area.getName());
				areaSelector.setValue(area.getCode());

				requestBizList(area.getCode());
			}
		} else if (54 == requestCode) {
			if (data != null) {
				// Categories reload for the history entry's area, since fillFromHistory already
				// set the selector value read below.
				fillFromHistory((BillItem) data.getExtras().getSerializable("history_info"));
				showLoadingIndicator();
				requestBizList(areaSelector.getValue());
			}
		} else if (55 == requestCode) {
			// RESULT_OK from the result screen also closes this query form.
			if (Activity.RESULT_OK == resultCode) {
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQUEST_SUBMIT:
			// Each poll raises requestCount before sending type 10 with queryData; once the count
			// reaches styleCodes.length a late message sends nothing but is still consumed.
			if (requestCount < styleCodes.length) {
				UPLog.d("requestCount:" + requestCount);
				requestCount++;
				requestData(10,
						UPMessageFactory.createQueryResultMessage(queryData));
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected final void initTitleBar() {
				
	}
	
	@Override
	protected final void initLoadingViews() {
		
	}

    @Override
    protected final void onRefresh() {
    	super.onRefresh();
        // Opens the bill history screen for this app; a chosen entry returns with request code 54
        // and refills the form.
        Intent intent = new Intent(UPActivityTrafficPayment.this,
                UPActivityShowHistory.class);
        intent.putExtra("app_info", appInfo);
        startActivityForResult(intent, 54);
    }
}
