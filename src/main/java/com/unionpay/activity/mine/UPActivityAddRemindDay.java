/*
 * Lets the user edit one monthly reminder. onCreate builds a selector for days 1 to 28, then fills
 * the switch, the day, the business-type row and the account row from the JSON string in the
 * intent's "extra" bundle entry. The style value (1, 2 or 3) read there picks both how the account
 * row is labelled and formatted and which elements are sent on save. onTitleRightClick combines
 * the loaded record with the current switch and selector state and sends request 38
 * ("remind.edit"). onRequestResult and onNavigateByAction handle that id's success and failure,
 * and success closes the page with RESULT_OK.
 */
package com.unionpay.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRemindDayInfo;
import com.unionpay.network.model.UPRemindDayInfoRes;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSaveRemindReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.OnToggleListener;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemText;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class UPActivityAddRemindDay extends UPActivityBase {

    /**
     * Drives daySelector's enabled state through the toggle listener set in onCreate; its checked
     * state is also what gets sent as active 1 or 0.
     */
    private UPSwitchButton activeSwitch;
    UPItemDownSelector daySelector;
    private UPItemText bussTypeItem;
    private UPItemText infoIdItem;
    private UPRemindDayInfoRes remindDayInfo;
    private UPTextView checkLabel;
    /**
     * Parallel to the selector items: index i holds the value for day i + 1, so the listener's
     * zero-based position indexes it directly.
     */
    ArrayList<String> dayList = new ArrayList<String>();

    /**
     * Receives a zero-based position; tracking reports day + 1, so position 0 is logged as day 1,
     * while the selector value comes from dayList at the same position.
     */
    private CardSelectListener daySelectListener = new CardSelectListener() {
        @Override
        public void onDaySelected(int day) {
            trackEventSimple("remind_set_date", PayConstants.dateKeys, new Object[] {day + 1});
            String value = dayList.get(day);
            daySelector.setValue(value);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remindday);

        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightButtonText((CharSequence) LocalStrings.getString("btn_save"));
        setTitleText(LocalStrings.getString("title_edit_remind"));
        checkLabel = (UPTextView) findViewById(R.id.check_label);
        bussTypeItem = (UPItemText) findViewById(R.id.remind_buss_type);
        infoIdItem = (UPItemText) findViewById(R.id.remind_info_id);
        activeSwitch = (UPSwitchButton) findViewById(R.id.cb_remind_activity);
        activeSwitch.setOnSwitchListener(new OnToggleListener() {

            @Override
            public void onToggled(boolean isOn) {
                trackEventSimple("remind_item_enable", PayConstants.selectedKeys, new Object[] {isOn ? "1" : "2"});
                // Turning the switch off disables day selection without clearing the chosen value,
                // which is still sent on save.
                daySelector.setEnabled(isOn);
            }
        });

        daySelector = (UPItemDownSelector) findViewById(R.id.ids_day);
        daySelector.setStyle(UPItemBase.ItemStyle.SQUARE);
        // Starts active so a page opened without a record shows an enabled reminder; a loaded
        // record overrides this below.
        activeSwitch.setChecked(true);
        dayList.clear();
        // One item per day 1 through 28; each label wraps the formatted day between the
        // month-start and day-end strings, and dayList gets the value from the same format call at
        // the same index.
        SelectorItem[] cardItems = new SelectorItem[28];
        for (int i = 0; i < cardItems.length; i++) {
            SelectorItem item = new SelectorItem();
            String day = String.format("", (i + 1));
            item.leftText = LocalStrings.getString("text_remind_month_start") + day + LocalStrings.getString("text_remind_day_end");
            item.value = day;
            cardItems[i] = item;
            dayList.add(String.format("", (i + 1)));
        }
        daySelector.setItems(cardItems);
        // Initial display comes from UPUtils.getRemindDay() in the same wrapper strings as the
        // item labels; a loaded record with a day replaces it.
        daySelector.setValue(LocalStrings.getString("text_remind_month_start")+ UPUtils.getRemindDay() + LocalStrings.getString("text_remind_day_end"));
        daySelector.setTitle(LocalStrings.getString("title_select_day"));
        daySelector.setOnSelectListener(daySelectListener);

        // Without an intent, extras or "extra" data, remindDayInfo stays null and every field
        // keeps the defaults set above.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String data = bundle.getString("extra");
                setTitleText(LocalStrings.getString("title_edit_remind"));
                remindDayInfo = UPRemindDayInfoRes.initFromJson(data);
            }
        }

        if (remindDayInfo != null) {
            activeSwitch.setChecked(remindDayInfo.getActiveBool());

            // The selector's enabled state follows the record's active flag here only when the
            // record carries a day.
            if (!TextUtils.isEmpty(remindDayInfo.getDay())) {
                daySelector.setValue(UPUtils.formatDate("dd", "", remindDayInfo.getDay()));
                daySelector.setEnabled(remindDayInfo.getActiveBool());
            }

            // Setup params
            int style = remindDayInfo.getStyle();
            bussTypeItem.setDisplayText(LocalStrings.getString("text_remind_buss_type"));
            bussTypeItem.setValue(TextUtils.isEmpty(remindDayInfo.getAppname())? "" : remindDayInfo.getAppname());

            // Stores the account row's title in the view tag: the record's own label for style 1,
            // a mobile-number tip for 2, a card-number tip for 3; any other style sets no tag and
            // the next switch also skips the row.
            switch (style) {
            case 1:
                infoIdItem.setTag(remindDayInfo.getLabel());
                break;
            case 2:
                infoIdItem.setTag(LocalStrings.getString("tip_remind_mobile_num"));
                break;
            case 3:
                infoIdItem.setTag(LocalStrings.getString("tip_remind_card_num"));
                break;
            default:
                break;
            }

            // Uses the tag set just above for the same style as the row title, so the two switches
            // must keep matching cases; the user number is shown raw for 1, phone-formatted for 2
            // and card-formatted for 3.
            switch (style) {
            case 1:
                infoIdItem.setDisplayText(infoIdItem.getTag().toString());
                infoIdItem.setValue(remindDayInfo.getUsrNum());
                break;
            case 2:
                infoIdItem.setDisplayText(infoIdItem.getTag().toString());
                infoIdItem.setValue(UPUtils.phoneFormat(remindDayInfo.getUsrNum()));
                break;
            case 3:
                infoIdItem.setDisplayText(infoIdItem.getTag().toString());
                infoIdItem.setValue(UPUtils.getFormatCardNum(remindDayInfo.getUsrNum()));
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected final void onTitleRightClick() {
        trackEventSimple("saveBillRemindStatus", (String[]) null, (Object[]) null);

        // This dialog is closed by dismissDialogs in finishWithResult on success or in
        // onNavigateByAction on failure.
        showProgressDialog(LocalStrings.getString("tip_processing"));
        String remindDayId = String.valueOf(remindDayInfo.getRemindDayId());
        int active = activeSwitch.isChecked() ? 1 : 0;
        // The sent day is the number extracted from the selector's selected value, not the dayList
        // entry.
        String dayString = UPUtils.extractNum(daySelector.getSelectedValue());
        String appId = remindDayInfo.getAppid();
        String appName = remindDayInfo.getAppname();
        String dest = remindDayInfo.getDest();
        UPRemindDayInfo dayinfo = new UPRemindDayInfo();
        dayinfo.setRemindDayId(remindDayId);
        dayinfo.setActive(active);
        dayinfo.setDay(dayString);
        dayinfo.setAppId(appId);
        dayinfo.setDest(dest);
        dayinfo.setAppName(appName);
        dayinfo.setBussCode(remindDayInfo.getBussCode());
        // Each style branch puts the user number under the same key, then adds its own keys; style
        // 1 sends the row tag, that is the record's label, as "label". An unknown style sends an
        // empty map and writes no preference.
        String value = null;
        HashMap<String, String> elements = new HashMap<String, String>();
        switch (remindDayInfo.getStyle()) {
        case 1:
            value = remindDayInfo.getUsrNum();
            String area = remindDayInfo.getArea();
            String areaCode = remindDayInfo.getAreaCode();
            String category = remindDayInfo.getCategory();
            String categoryCode = remindDayInfo.getCategoryCode();
            String label = infoIdItem.getTag().toString();
            elements.put("", value);
            elements.put("area", area);
            elements.put("area_code", areaCode);
            elements.put("category", category);
            elements.put("category_code", categoryCode);
            elements.put("label", label);
            // Remembers the user number in preferences under a key built from the record's app id.
            UpPreferences.putString(this, "" + remindDayInfo.getAppid(), value);
            break;
        case 2:
            value = remindDayInfo.getUsrNum();
            elements.put("", value);
            elements.put("carrier", "");
            // write to preference
            UpPreferences.putString(this, "" + remindDayInfo.getAppid(), value);
            break;
        case 3:
            value = remindDayInfo.getUsrNum();
            elements.put("", value);
            elements.put("bank", "");
            UpPreferences.putString(this, "" + remindDayInfo.getAppid(), value);
            break;
        default:
            break;
        }
        dayinfo.setElements(elements);
        UPSaveRemindReqParam param = new UPSaveRemindReqParam(dayinfo);
        // Id 38 links this send to the case 38 branches in onRequestResult and onNavigateByAction.
        sendRequestById(38, new UPRequest<UPSaveRemindReqParam>("remind.edit", param));
    }

    @Override
    protected final void onRequestResult(UPID reqId, String data) {
        super.onRequestResult(reqId, data);
        int id = reqId.getID();
        switch (id) {
        case 38:
            // A null parse result takes no further action here and leaves the page open.
            UPRespParam result = sendRequestSync(reqId, data, UPRespParam.class);
            if (result != null) {
                // finishWithResult(true) repeats this sync-time update and save before setting
                // RESULT_OK.
                SyncedList list = dataEngine.getLocalData(UPDataEngine$LocalDataType.REMIND_DAY);
                list.updateSyncTime();
                dataEngine.saveData(UPDataEngine$LocalDataType.REMIND_DAY, list);

                showToastMessage(LocalStrings.getString("tip_remind_edit_ok"));
                finishWithResult(true);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID reqId, String ACTION, String message) {
        super.onNavigateByAction(reqId, ACTION, message);
        int id = reqId.getID();
        switch (id) {
        case 38:
            // Failure only closes the progress dialog and logs ACTION and message, so the page
            // stays open for another save.
            dismissDialogs();
            trackEventSimple("remind_fail", PayConstants.errorKeys, new Object[] {ACTION, message});
            break;
        default:
            break;
        }
    }

    @Override
    protected final void finishUnlessHold() {
        // Any close routed through here reports RESULT_CANCELED to the caller.
        finishWithResult(false);
    }

    private void finishWithResult(boolean ok) {
        // Dialogs are dismissed before finishing in both outcomes.
        dismissDialogs();
        if (ok) {
            SyncedList e = dataEngine.getLocalData(UPDataEngine$LocalDataType.REMIND_DAY);
            e.updateSyncTime();
            dataEngine.saveData(UPDataEngine$LocalDataType.REMIND_DAY, e);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected final String getPageName() {
        return "EditRemindView";
    }
}
