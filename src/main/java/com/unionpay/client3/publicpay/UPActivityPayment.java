/*
 * Runs a bill-payment form as a chain of network steps. On creation it requests the area list and
 * picks one area. It then requests that area's business categories and renders the chosen
 * category's fields, followed by a confirm button, into itemContainer. onRequestSuccess dispatches
 * each response by request type: 5 for areas, 6 for categories, 9 for the order number, 10 for
 * result queries, 11 for payment data and 33 for remind days. billInfo and payParams are refreshed
 * by fillBillInfo before any submit or result screen. The last used area, category, account and
 * remind choice are stored per app ID in preferences and restored on the next load.
 */
package com.unionpay.client3.publicpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.unionpay.ui.InputListener;
import com.unionpay.ui.OptionSelectionListener;
import com.unionpay.ui.SelectableTextInput;
import com.unionpay.ui.ToggleItem;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemDateTime;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityPayment extends UPActivityPayBase implements Handler.Callback {
    /**
     * Holds the area selector, the category selector and itemContainer, added in that order in
     * onCreate.
     */
    private LinearLayout formContainer;
    private AreaSelector areaSelector;
    /**
     * Holds the current category's fields, the optional remind view and the confirm button. It is
     * emptied and rebuilt on every category selection.
     */
    LinearLayout itemContainer;
    private UPItemDownSelector categorySelector;
    /**
     * The account input chosen in buildFields. Its text becomes billInfo's account and is the
     * value passed to SubmitForm.
     */
    UPItemTextInput inputField;
    BillItem billInfo;
    /**
     * JSON built from itemContainer's children by fillBillInfo. Its "amount" is read when payment
     * starts.
     */
    JSONObject payParams;
    String prequeryMsg;
    private String payData;
    private View remindView;
    UPItemDownSelector remindDaySelector;
    private UPCheckBox remindCheckBox;
    /**
     * Business code taken from the selected category's config in selectCategory.
     */
    String businessCode;
    /**
     * Replaced on every buildFields, either by a fresh default button or by a button that comes
     * from the configuration.
     */
    ButtonItem confirmButton;
    /**
     * Set by the type 9 response and sent with each result query. It stays null until that
     * response arrives.
     */
    String orderNo;
    /**
     * Read from the intent in onCreate, defaulting to 1. The value 3 makes onCreate preload a bill
     * and also forwards appInfo to the query result screen.
     */
    private int paymentFromFlag;
    /**
     * Counts the delayed result queries sent so far. It is reset to 0 only when the retries run
     * out.
     */
    int retryCount = 0;
    /**
     * Null when the category has no toggle or when the "vc_switch" preference is "0". It is
     * refreshed on resume, after a category change and after failures.
     */
    ToggleItem toggleItem;
    /**
     * Analytics suffix for payment events. Payment success and failure events are skipped while it
     * is null.
     */
    String payFailPrefix;
    /**
     * Analytics prefix for page events. Every page event is guarded by a null check on it.
     */
    String pagePrefix;
    /**
     * Created in onCreate with this activity as callback, so handleMessage runs on the main
     * thread.
     */
    private Handler handler;

    /**
     * Kept in the same order as categorySelector's options, so a selected index maps straight to a
     * category.
     */
    private ArrayList<BizCategory> categories = new ArrayList<>();
    /**
     * Top-level areas from the last type 5 response. Its size decides whether the area picker can
     * open.
     */
    ArrayList<AreaInfo> areas = new ArrayList<>();

    /**
     * Turns each configured field into a view and appends it to the emptied container, skipping
     * fields that produce no view. It wires text inputs, date pickers and buttons, then lets
     * addPayButton place the confirm button after the fields.
     */
    private void buildFields(BizConfig vo) {
        this.itemContainer.removeAllViews();

        boolean hasPayButton = false;
        // A default button is made first, so addPayButton always has one to place. A ButtonItem
        // from the configuration replaces it.
        this.confirmButton = new ButtonItem(this, null, null, null);
        int padding = getResources().getDimensionPixelSize(2131296291);
        int dp_5 = getResources().getDimensionPixelSize(2131296287);
        int dp_10 = getResources().getDimensionPixelSize(2131296285);

        for (BizField field : vo.getFields()) {
            UPItemBase item = field.createItem(this);
            if (item == null) {
                continue;
            }

            // These IDs are temporary: bindInputLimits later overwrites every child's ID with its
            // index.
            item.setId(item.hashCode());
            item.applyValue(field.getValue());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, 0, 0, dp_10);
            if (item instanceof ToggleItem) {
                String state = PrefUtils.getString(this, "vc_switch");
                // When the switch preference is "0", the toggle is neither added nor kept. The
                // continue also skips every later check for this field.
                if ("0".equals(state)) {
                    this.toggleItem = null;
                    continue;
                }

                this.toggleItem = (ToggleItem) item;
                this.toggleItem.setContentPadding(padding, dp_5, padding, dp_5);
            }

            this.itemContainer.addView(item, params);
            if (item instanceof UPItemTextInput) {
                UPItemTextInput itemTextInput = (UPItemTextInput) item;
                itemTextInput.addListener(this.textInputListener);
                itemTextInput.setOnEditorActionListener(this.editorActionListener);
            }

            // String-type fields show label, divider and value together, overwriting the value
            // applied above.
            if ("string".equalsIgnoreCase(field.getType())) {
                item.applyValue(field.getLabel() + StringResources.getString("pay_string_division") + field.getValue());
            }

            // The matching field becomes inputField, and its label is copied into billInfo. The
            // account saved under the bare app ID is restored into it. If several fields match,
            // the last one wins.
            if ("".equals(field.getKey())) {
                this.billInfo.setAccountLabel(field.getLabel());
                this.inputField = (UPItemTextInput) item;
                String preValue = PrefUtils.getString(this, "" + this.appInfo.getID(), "");
                this.inputField.applyValue(preValue);
                this.inputField.showError();
            }

            // Date selections are logged only when a page prefix exists.
            if (item instanceof UPItemDateTime && this.pagePrefix != null) {
                ((UPItemDateTime) item).addSelectionListener(new UPItemDateTime.DateItemSelectionListener() {

                    @Override
                    public void onDateSelected(String key) {
                        UPActivityPayment.this.logEvent(UPActivityPayment.this.pagePrefix + "_date_time");
                    }
                });
            }

            // A configured button carries its own action, which then decides both its title and
            // the submit type.
            if (item instanceof ButtonItem) {
                ButtonItem btn = (ButtonItem) item;
                this.addPayButton(btn.getAction(), btn);
                hasPayButton = true;
            }
        }

        // the configuration brought no button of its own, so the default one is used
        if (!hasPayButton) {
            addPayButton(vo.getAction(), (ButtonItem) null);
        }
    }

    /**
     * Sets the confirm button's title from the action: "prequery" gives the query title, "prepay"
     * gives the pay title, and any other action gives OK, all matched case-insensitively. When the
     * app supports reminders, it inserts the remind view before the button. It then appends the
     * disabled button, which submits the form when clicked.
     */
    private void addPayButton(String btnType, ButtonItem btnItem) {
        if (btnItem != null) {
            this.confirmButton = btnItem;
        }

        String title = StringResources.getString("btn_ok");
        if ("prequery".equalsIgnoreCase(btnType)) {
            title = StringResources.getString("btn_query");
        } else if ("prepay".equalsIgnoreCase(btnType)) {
            title = StringResources.getString("btn_pay");
        }

        if (this.appInfo.canAddRemind()) {
            // The remind view is found through the activity. Because buildFields empties
            // itemContainer first, only one remind view exists at a time.
            this.remindView = View.inflate(this, 2130903174, null);
            this.itemContainer.addView(this.remindView);
            this.remindDaySelector = (UPItemDownSelector) this.findViewById(2131165678);
            this.remindDaySelector.setExtraText(StringResources.getString("title_select_day"));
            this.remindDaySelector.setOptions(dayOptions);
            // Restores the saved remind day, and each new selection is saved immediately.
            this.remindDaySelector.applyValue(UPUtils.getRemindDay());
            this.remindDaySelector.setSelectionListener(new OptionSelectionListener() {
                @Override
                public void onSelected(int selectedIndex) {
                    UPUtils.saveRemindDay(remindDaySelector.getValue());
                }
            });
            this.remindCheckBox = (UPCheckBox) this.findViewById(2131165676);
            // The checkbox defaults to checked when nothing is stored for this app. Its state is
            // saved only after a successful type 11 response. The day selector stays enabled only
            // while the box is checked.
            boolean remindCheckBoxValue = PrefUtils.getBoolean(this, "remind_check_box" + this.appInfo.getID(), true);
            this.remindCheckBox.setChecked(remindCheckBoxValue);
            this.remindDaySelector.setEnabled(remindCheckBoxValue);
            this.remindCheckBox.setOnCheckedChangeListener(
                    new UPCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean isChecked) {
                            remindDaySelector.setEnabled(isChecked);
                        }
                    }
            );
        }

        // The button stays disabled until setSubmitEnabled runs, which selectCategory does right
        // after buildFields and the text listener does on every edit.
        this.confirmButton.setClickable(false);
        this.confirmButton.setEnabled(false);
        this.confirmButton.setTitle(title);
        int topMargin = this.getResources().getDimensionPixelSize(2131296280);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, topMargin, 0, 0);
        this.itemContainer.addView(this.confirmButton, params);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fillBillInfo runs first, so billInfo and payParams reflect the inputs at the
                // moment of the click. btnType is the action captured when the button was added.
                UPActivityPayment.this.fillBillInfo();
                UPActivityPayment.this.SubmitForm(btnType, UPActivityPayment.this.inputField.getTextString());
            }
        });
    }

    /**
     * Shows the bill's area in the selector and saves its area, category and account under per-app
     * keys. Later responses read these keys to preselect values. For app ID "A1", the keys are
     * "area_codeA1", "category_codeA1" and "A1".
     */
    private void applyBillInfo(BillItem billInfo) {
        this.areaSelector.setExtraText(billInfo.getAreaName());
        this.areaSelector.applyValue(billInfo.getAreaCode());
        PrefUtils.putString(this, "area_code" + this.appInfo.getID(), billInfo.getAreaCode());
        PrefUtils.putString(this, "category_code" + this.appInfo.getID(), billInfo.getCategoryCode());
        PrefUtils.putString(this, "" + this.appInfo.getID(), billInfo.getAccount());
    }

    /**
     * Rebuilds the category list from a type 6 response and fills the selector with one card per
     * category. It selects the saved category, or index 0 when none matches. The list is cleared
     * before parsing, so a null parse result leaves it empty while the selector keeps its old
     * options.
     */
    private void handleCategories(NetRequest request, String result) throws JSONException {
        this.categories.clear();
        JSONObject jsonObject = this.parseResponse(request, result);
        if (jsonObject != null) {
            JSONArray ja = jsonObject.getJSONArray("");
            int i = 0;

            for (int categoriesLength = ja.length(); i < categoriesLength; ++i) {
                this.categories.add(BizCategory.parse(ja.getString(i)));
            }

            CardItem[] categoryCards = new CardItem[this.categories.size()];
            String code = PrefUtils.getString(this, "category_code" + this.appInfo.getID(), "");
            int index = 0;

            for (int bizIndex = 0; bizIndex < categoryCards.length; ++bizIndex) {
                CardItem card = new CardItem();
                card.title = this.categories.get(bizIndex).getName();
                card.value = this.categories.get(bizIndex).getCode();
                // With saved code "02" and codes ["01","02"], index becomes 1. If several codes
                // match, the last one wins.
                if (code.equals(card.value)) {
                    index = bizIndex;
                }

                categoryCards[bizIndex] = card;
            }

            this.categorySelector.setOptions(categoryCards);
            if (categoryCards.length > 0) {
                this.selectCategory(index);
            } else {
                // With no categories, the form is emptied and nothing is selected.
                this.itemContainer.removeAllViews();
            }
            this.showContentView();
        }

    }

    /**
     * Saves the category code immediately and rebuilds the form from its config. buildFields must
     * run before setSubmitEnabled and bindInputLimits, because both walk the new children.
     */
    private void selectCategory(int index) {
        BizCategory biz = this.categories.get(index);
        this.categorySelector.applyValue(biz.getCode());
        this.categorySelector.setSelectedIndex(index);
        PrefUtils.putString(this, "category_code" + this.appInfo.getID(), biz.getCode());
        BizConfig vo = biz.getConfig();
        this.businessCode = vo.getBussCode();
        this.buildFields(vo);
        this.setSubmitEnabled(this.itemContainer, this.confirmButton);
        this.bindInputLimits();
    }

    private void requestAreas() {
        String request = UPMessageFactory.billAreasRequest(this.appInfo.getBussCode(), 1);
        // Sent as type 5. The response is handled in onRequestSuccess, which goes on to request
        // categories.
        this.requestData(5, request);
    }

    /**
     * Copies the current area, category, account and order number into billInfo, and rebuilds
     * payParams from the form. It is called before submit and again before opening the query
     * result screen.
     */
    final void fillBillInfo() {
        this.billInfo.setAreaCode(this.areaSelector.getValue());
        this.billInfo.setAreaName(this.areaSelector.getExtraText());
        this.billInfo.setCategoryCode(this.categorySelector.getValue());
        this.billInfo.setCategoryName(this.categorySelector.getExtraText());
        this.billInfo.setAccount(this.inputField.getTextString());
        this.payParams = buildBussJson(this.itemContainer, this.businessCode, null);

        try {
            // optString avoids an exception when "query_month" is missing. Both missing and empty
            // values store "".
            if (!TextUtils.isEmpty(this.payParams.optString("query_month"))) {
                this.billInfo.setQueryMonth(this.payParams.getString("query_month"));
            } else {
                this.billInfo.setQueryMonth("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.billInfo.setOrderNo(this.orderNo);
    }

    // every text input moves on to the next one, the last one finishes the form
    private void bindInputLimits() {
        ArrayList<UPItemTextInput> inputs = new ArrayList<>();

        for (int i = 0; i < this.itemContainer.getChildCount(); ++i) {
            View v = this.itemContainer.getChildAt(i);
            // Child IDs become their indexes 0 to n-1, replacing the hashCode IDs set in
            // buildFields.
            v.setId(i);
            // Date and selectable inputs are kept out of the Next/Done chain.
            if (v instanceof UPItemTextInput && !(v instanceof UPItemDateTime) && !(v instanceof SelectableTextInput)) {
                UPItemTextInput itv = (UPItemTextInput) v;
                // 5 and 6 match EditorInfo's IME_ACTION_NEXT and IME_ACTION_DONE. Only the last
                // collected input gets Done, and editorActionListener reacts to that action.
                itv.setImeAction(5);
                inputs.add(itv);
            }
        }

        if (inputs.isEmpty()) {
            return;
        }

        UPItemTextInput lastInput = inputs.get(inputs.size() - 1);
        lastInput.setImeAction(6);
    }

    /**
     * Sent as type 6, and the response goes to handleCategories. It runs after areas load, after
     * an area is picked and after a history bill is restored.
     */
    private void requestBizByArea(String areaCode) {
        String request = UPMessageFactory.billBizRequest(this.appInfo.getBussCode(), areaCode);
        this.requestData(6, request);
    }

    /**
     * Shared by the back key and goBack. Entrance type 3 navigates through navigateTo(1) instead
     * of finishing with the exit transition.
     */
    private void handleBack() {
        if (this.entranceType == 3) {
            this.navigateTo(1);
        } else {
            this.finish();
            this.applyExitTransition();
        }

    }

    private OptionSelectionListener categoryChangeListener = new OptionSelectionListener() {
        @Override
        public void onSelected(int selectedIndex) {
            selectCategory(selectedIndex);
            // The toggle is refreshed after the rebuild because buildFields may have replaced or
            // cleared it.
            if (toggleItem != null) {
                toggleItem.refresh();
            }
        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled;
            // Done clicks the confirm button only when it is enabled. The action is still consumed
            // when it is disabled, so the keyboard's default Done handling does not run. Other
            // actions, such as Next, fall through to default handling.
            if (6 == actionId) {
                if (confirmButton.isEnabled()) {
                    confirmButton.performClick();
                }

                handled = true;
            } else {
                handled = false;
            }

            return handled;
        }
    };
    private InputListener textInputListener = new InputListener() {
        @Override
        public void onTextChanged(String text) {
            // Re-evaluates the submit button after every text change in any wired input.
            UPActivityPayment.this.setSubmitEnabled(itemContainer, confirmButton);
        }
    };
    private View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker opens only when there is more than one area, since a single area leaves
            // the selector disabled. Its result comes back to onActivityResult with request code
            // 1.
            if (areas.size() > 1) {
                String areaCode = areaSelector.getValue();
                if (pagePrefix != null) {
                    logEvent(pagePrefix + "_area_select");
                }

                Intent intent = new Intent(UPActivityPayment.this, UPActivityAreaSelector.class);
                intent.putExtra("areas", areas);
                intent.putExtra("selected_area", areaCode);
                intent.putExtra("prompt_message", appInfo.getName());
                UPActivityPayment.this.startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    protected final void onRequestSuccess(NetRequest request, String result) {
        // Dispatches by request type. Any JSONException thrown in the cases, including the one
        // thrown deliberately for empty payment data, ends in requestWithKey with key "10003".
        super.onRequestSuccess(request, result);

        try {
            switch (request.getType()) {
                case 5:
                    this.areas.clear();
                    JSONObject jsonObject = this.parseResponse(request, result);
                    if (jsonObject != null) {
                        JSONArray ja = jsonObject.getJSONArray("areas");
                        // An empty area list reports key "10008", and no categories are requested.
                        if (ja.length() <= 0) {
                            this.requestWithKey(request, "10008");
                            return;
                        }

                        for (int i = 0; i < ja.length(); ++i) {
                            AreaInfo areaInfo = AreaInfo.parse(ja.getString(i));
                            this.areas.add(areaInfo);
                        }

                        AreaInfo selectInfo;
                        // A single area is applied and locked, so the area picker cannot open.
                        if (this.areas.size() == 1) {
                            selectInfo = this.areas.get(0);
                            this.areaSelector.applyValue(selectInfo.getCode());
                            this.areaSelector.setExtraText(selectInfo.getName());
                            this.areaSelector.setEnabled(false);
                        } else {
                            // last used area, then the located city, then the default area, then the first one
                            String lastAreaCode = PrefUtils.getString(this, "area_code" + this.appInfo.getID(), "");
                            selectInfo = null;
                            // findByCode is asked of each area in order, and the first non-null
                            // match wins. Each later fallback runs only while selectInfo is still
                            // null.
                            if (!TextUtils.isEmpty(lastAreaCode)) {
                                Iterator<AreaInfo> areaInfoIterator = this.areas.iterator();

                                while (areaInfoIterator.hasNext()) {
                                    AreaInfo info = areaInfoIterator.next();
                                    selectInfo = info.findByCode(lastAreaCode);
                                    if (selectInfo != null) {
                                        break;
                                    }
                                }
                            }

                            if (selectInfo == null) {
                                // Location matching needs a stored "plain_latLng" value and uses
                                // the city suffix string.
                                String latLng = PrefUtils.getString(this, "plain_latLng");
                                if (!TextUtils.isEmpty(latLng)) {
                                    String citySuffix = StringResources.getString("text_city_suffix");
                                    Iterator<AreaInfo> locationIterator = this.areas.iterator();

                                    while (locationIterator.hasNext()) {
                                        AreaInfo info = locationIterator.next();
                                        selectInfo = info.findByLocation(latLng, citySuffix);
                                        if (selectInfo != null) {
                                            break;
                                        }
                                    }
                                }
                            }

                            if (selectInfo == null) {
                                String defaultAreaCode = StringResources.getString("default_area_code");
                                Iterator<AreaInfo> defaultIterator = this.areas.iterator();

                                while (defaultIterator.hasNext()) {
                                    AreaInfo info = defaultIterator.next();
                                    selectInfo = info.findByCode(defaultAreaCode);
                                    if (selectInfo != null) {
                                        break;
                                    }
                                }
                            }

                            if (selectInfo == null) {
                                selectInfo = this.areas.get(0);
                            }

                            this.areaSelector.applyValue(selectInfo.getCode());
                            this.areaSelector.setExtraText(selectInfo.getName());
                            this.areaSelector.setEnabled(true);
                        }

                        // selectInfo is non-null here, because the list is non-empty and the last
                        // fallback takes its first entry.
                        this.requestBizByArea(selectInfo.getCode());
                    }
                    break;
                case 6:
                    this.handleCategories(request, result);
                    break;
                case 9:
                    // The stored order number is used by later result queries and by fillBillInfo.
                    this.orderNo = this.parseQueryNumber(request, result);
                    break;
                case 10:
                    JSONObject queryJson = this.parseResponse(request, result);
                    if (queryJson != null) {
                        String status = queryJson.getString("status");
                        // Status "00" is a final result and opens the query result screen. Any
                        // other status is polled again below.
                        if ("00".equalsIgnoreCase(status)) {
                            if (this.pagePrefix != null) {
                                this.logEvent(this.pagePrefix + "_inquiry_succeed");
                            }

                            this.dismissDialog();
                            Intent intent = new Intent(this, UPActivityQueryResult.class);
                            if (this.appInfo.canAddRemind()) {
                                // Remind values are sent only when reminders are enabled, because
                                // the remind widgets exist only then.
                                intent.putExtra("remind_days", this.remindDaySelector.getValue());
                                intent.putExtra("remind_check_box", this.remindCheckBox.isChecked());
                            }

                            BizConfig vo = BizConfig.parse(queryJson.getString(""));
                            intent.putExtra("", vo);
                            // The bill is refilled so the result screen gets the current inputs
                            // and orderNo.
                            this.fillBillInfo();
                            intent.putExtra("pay_info", this.billInfo);
                            intent.putExtra("entrance", this.entranceType);
                            intent.putExtra("prequery_msg", this.prequeryMsg);
                            if (this.paymentFromFlag == 3) {
                                intent.putExtra("app_info", this.appInfo);
                                intent.putExtra("payment_from_flag", this.paymentFromFlag);
                            }

                            // If that screen returns RESULT_OK for request code 55,
                            // onActivityResult finishes this activity.
                            this.startActivityForResult(intent, 55);
                        } else {
                            // the result is not ready yet: ask again after a delay until the retries run out
                            if (this.retryCount < retryDelays.length) {
                                // handleMessage increments retryCount and resends the query. With
                                // two delays, the first query and two retries run, for three in
                                // total. At the third non-final status, retryCount is 2, so
                                // failure is shown and the count resets to 0.
                                this.handler.sendEmptyMessageDelayed(10003, retryDelays[this.retryCount]);
                            } else {
                                if (this.pagePrefix != null) {
                                    this.trackEvent(this.pagePrefix + "_inquiry_fail", ActivityEvents.ERROR_KEYS, new Object[]{status, StringResources.getString("pay_server_fail")});
                                }

                                this.dismissDialog();
                                this.retryCount = 0;
                                this.showToastMessage(StringResources.getString("pay_server_fail"));
                                if (this.toggleItem != null) {
                                    this.toggleItem.refresh();
                                }
                            }
                        }
                    }
                    break;
                case 11:
                    JSONObject payJson = this.parseResponse(request, result);
                    if (payJson != null) {
                        // Payment data must be non-empty. An empty value is thrown into the shared
                        // catch, which reports key "10003".
                        this.payData = payJson.getString("");
                        if (TextUtils.isEmpty(this.payData)) {
                            throw new JSONException("");
                        }

                        // The bill is saved and the remind checkbox persisted before payment
                        // starts. A reminder request is sent only when the box is checked.
                        this.saveBillStyle(this.appInfo.getID(), this.billInfo, 1);
                        if (this.appInfo.canAddRemind()) {
                            boolean checked = this.remindCheckBox.isChecked();
                            PrefUtils.putBoolean(this, "remind_check_box" + this.appInfo.getID(), checked);
                            if (checked) {
                                String remindDay = this.remindDaySelector.getValue();
                                String appId = this.appInfo.getID();
                                String appName = this.appInfo.getName();
                                String destPrefix = this.appInfo.getDestPrefix();
                                String summary = this.billInfo.getSummary(1);
                                String categoryCode = this.billInfo.getCategoryCode();
                                this.sendRemindRequest(remindDay, appId, appName, destPrefix, summary, categoryCode);
                            }
                        }

                        // The amount comes from payParams as built by the last fillBillInfo.
                        this.startPayment(this.payData, this.payParams.optString("amount"));
                    }
                    break;
                case 33:
                    this.saveRemindDays(result);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            this.requestWithKey(request, "10003");
        }

    }

    @Override
    protected final void handleResponseCode(NetRequest request, String code, String message) {
        super.handleResponseCode(request, code, message);
        this.dismissDialog();
        if (this.toggleItem != null) {
            this.toggleItem.refresh();
        }

        switch (request.getType()) {
            case 5:
                this.showFailView();
                break;
            case 6:
                this.showFailView();
                break;
            case 9:
            case 10:
                if (this.pagePrefix != null) {
                    this.trackEvent(this.pagePrefix + "_inquiry_fail", ActivityEvents.ERROR_KEYS, new Object[]{code, message});
                }
                break;
            case 11:
                if (this.payFailPrefix != null) {
                    this.trackEvent("_pay_fail_" + this.payFailPrefix, ActivityEvents.ERROR_KEYS, new Object[]{code, message});
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected final void onPayFailed(String message) {
        this.dismissDialog();
        if (this.payFailPrefix != null) {
            this.trackEvent("_pay_fail_" + this.payFailPrefix, ActivityEvents.ERROR_KEYS, new Object[]{message, EncryptUtil.getErrorMessage(message)});
        }

    }

    @Override
    protected final void onLoaded() {
        // Restarts the whole chain from the area request.
        this.requestAreas();
    }

    @Override
    protected final void goBack() {
        this.handleBack();
    }

    @Override
    protected final int getTransitionType() {
        // Entrance type 2 gets transition 0, and every other entrance gets 1.
        return 2 == this.entranceType ? 0 : 1;
    }

    @Override
    protected final String getPageName() {
        return ActivityEvents.getPageName(this.appInfo.getDestPrefix(), this.appInfo.getBussCode());
    }

    @Override
    protected final void onRefresh() {
        super.onRefresh();
        if (this.pagePrefix != null) {
            this.logEvent(this.pagePrefix + "_history_check");
        }

        // Opens the bill history screen with request code 54. A picked bill refills the form in
        // onActivityResult.
        Intent shIntent = new Intent(this, UPActivityShowHistory.class);
        shIntent.putExtra("app_info", this.appInfo);
        this.startActivityForResult(shIntent, 54);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 10003:
                // The limit is checked again because the count may already have reached it when
                // the message fires. Message 10003 is reported as handled even when no query is
                // sent.
                if (this.retryCount < retryDelays.length) {
                    UPLog.d("requestCount:" + this.retryCount);
                    ++this.retryCount;
                    String data = UPMessageFactory.resultQueryRequest(this.orderNo);
                    this.requestData(10, data);
                }

                handled = true;
                break;
            default:
                break;
        }

        return handled;
    }

    @Override
    protected final void initTitleBar() {
        this.trackEvent("_pay_fail_" + this.payFailPrefix, ActivityEvents.ERROR_KEYS, new Object[]{"30003", EncryptUtil.getErrorMessage("")});
        this.dismissDialog();
    }

    @Override
    protected final void initLoadingViews() {
        if (this.payFailPrefix != null) {
            this.logEvent("_pay_succeed_" + this.payFailPrefix);
        }

        try {
            // When lottery-qualified, it marks the draw as shown, opens the configured page and
            // finishes. Otherwise it opens the share screen unless the "share_check_box"
            // preference is set, in which case handleResultAction(1) runs. A JSONException from
            // reading the config is only printed.
            if (lotteryQualified) {
                dataManager.setLuckyDrawShown(true);
                String luckyDrawUrl = dataManager.getConfigValue("lucky_draw_url", true);
                this.openWebPageNoTitle(luckyDrawUrl, "");
                this.finish();
            } else {
                if (!PrefUtils.getBoolean(this, "share_check_box", false)) {
                    boolean hasPlugin = this.isPayPluginInstalled();
                    this.openShareActivity(this.appInfo.getName(), 1, hasPlugin);
                    return;
                }

                this.handleResultAction(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the area picker. RESULT_OK (-1) saves and shows the new area, then
        // reloads its categories. Any other result only logs the event.
        if (requestCode == 1) {
            if (-1 == resultCode) {
                this.showLoadingIndicator();
                Bundle bundle = data.getExtras();
                AreaInfo areaInfo = (AreaInfo) bundle.getSerializable("area");
                PrefUtils.putString(this, "area_code" + this.appInfo.getID(), areaInfo.getCode());
                this.areaSelector.setExtraText(areaInfo.getName());
                this.areaSelector.applyValue(areaInfo.getCode());
                if (this.pagePrefix != null) {
                    this.trackEvent(this.pagePrefix + "_select_area", ActivityEvents.AREA_KEYS, new Object[]{areaInfo.getName()});
                }

                this.requestBizByArea(areaInfo.getCode());
            } else if (this.pagePrefix != null) {
                this.logEvent(this.pagePrefix + "_select_area");
            }
        } else if (requestCode == 54) {
            // Only the presence of data is checked here, not resultCode. The restored bill's area
            // drives the category reload, and the saved category and account are then preselected.
            if (data != null) {
                Bundle extras = data.getExtras();
                BillItem bill = (BillItem) extras.getSerializable("history_info");
                this.applyBillInfo(bill);
                this.showLoadingIndicator();
                this.requestBizByArea(this.areaSelector.getValue());
            }
        } else if (requestCode == 55 && -1 == resultCode) {
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        this.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2130903089);
        this.billInfo = new BillItem();
        this.handler = new Handler(this);
        this.formContainer = (LinearLayout) this.findViewById(2131165284);
        this.areaSelector = new AreaSelector(this, StringResources.getString("tip_select_pay_area"), "area");
        this.areaSelector.setOnClickListener(this.areaClickListener);
        this.formContainer.addView(this.areaSelector);
        this.categorySelector = new UPItemDownSelector(this, StringResources.getString("tip_select_pay_category"), "buss_code", (String) null);
        this.categorySelector.forceSingleLine();
        this.categorySelector.setSelectionListener(this.categoryChangeListener);
        int dp_10 = this.getResources().getDimensionPixelSize(2131296285);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dp_10;
        this.formContainer.addView(this.categorySelector, params);
        this.itemContainer = new LinearLayout(this);
        this.itemContainer.setOrientation(1);
        this.itemContainer.setPadding(0, dp_10, 0, 0);
        this.formContainer.addView(this.itemContainer);
        this.setLeftText(StringResources.getString("btn_back"));
        this.setRightText(StringResources.getString("btn_bill_history"));
        this.showLoadingIndicator();
        Intent intent = this.getIntent();
        switch (this.paymentFromFlag = intent.getIntExtra("payment_from_flag", 1)) {
            case 3:
                // With flag 3, appInfo is looked up from "app_id", and the bill in the
                // "remind_day" extra is applied. Its area, category and account are saved so that
                // the later responses preselect them.
                BillItem bill = (BillItem) intent.getSerializableExtra("remind_day");
                String appId = intent.getStringExtra("app_id");
                this.appInfo = this.dataManager.getAppInfo(appId);
                this.applyBillInfo(bill);
                break;
            default:
                break;
        }

        this.setTitleText(this.appInfo.getName());
        this.pagePrefix = ActivityEvents.getPagePrefix(this.appInfo.getDestPrefix(), this.appInfo.getBussCode());
        this.payFailPrefix = ActivityEvents.getPaySuffix(this.appInfo.getDestPrefix(), this.appInfo.getBussCode());
        // Starts the area, then category, then form chain while the loading indicator is shown.
        this.requestAreas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the toggle each time the activity returns to the foreground.
        if (this.toggleItem != null) {
            this.toggleItem.refresh();
        }

    }
}
