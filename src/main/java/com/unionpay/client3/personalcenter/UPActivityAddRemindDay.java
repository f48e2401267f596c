/*
 * Adds or edits a monthly reminder: the user picks an app, a day from 1 to 28 and an on/off state,
 * and the result is posted to the server. onCreate builds the day options, reads the mode flag and
 * the reminder JSON from the intent, and sends request 35 for the app list. The app reply chooses
 * the selected app and decides which info fields show. Area (5) and category (6) replies fill the
 * area selector and rebuild the form, and an area returned from another activity triggers a new
 * category request. Saving sends request 33 (add) or 34 (edit); a "00" reply rebuilds the stored
 * reminder list and finishes with RESULT_OK, while back finishes with RESULT_CANCELED.
 */
package com.unionpay.client3.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.AreaInfo;
import com.unionpay.data.BillStore;
import com.unionpay.data.BizCategory;
import com.unionpay.data.BizConfig;
import com.unionpay.data.BizField;
import com.unionpay.data.RemindDay;
import com.unionpay.data.RemindDayRecord;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.AreaSelector;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.CategoryChangeListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.ui.UPSwitchButton;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DefaultLocale is suppressed for the String.format("%d") calls that build the day values.
 */
@SuppressLint({"DefaultLocale"})
public class UPActivityAddRemindDay extends UPActivityBase
{
    // True when the intent's mode extra is set. The reminder is then updated with request 34
    // instead of added with 33, and its saved area and category take precedence over stored
    // preferences until the user picks an area.
    boolean editMode;
    // Parsed from the intent's extra string; it stays null if parsing throws, which is why several
    // checks below test it.
    RemindDay remindData;
    private LinearLayout bankInfoLayout;
    UPSwitchButton activeSwitch;
    UPItemDownSelector daySelector;
    private UPTextView businessTypeView;
    UPTextView infoView;
    private UPButton saveButton;
    RemindApp selectedApp;
    // Holds "1" to "28" in the same order as the day selector's options, so a selection index maps
    // straight to a day value.
    ArrayList<String> dayList = new ArrayList();
    private ArrayList<RemindApp> appList = new ArrayList();
    private ArrayList<BizCategory> categoryList = new ArrayList();
    private ArrayList<AreaInfo> areaList = new ArrayList();
    private AreaSelector areaSelector;
    private UPItemDownSelector categorySelector;
    private LinearLayout formLayout;
    // dataLoaded and areaPicked decide whether remindData's saved area and category override the
    // stored preferences; areaPicked becomes true once an area comes back from the picker.
    private boolean dataLoaded;
    private boolean areaPicked;
    // Set after the first successful category parse; a later category failure then keeps the
    // current form instead of showing the fail view.
    private boolean categoryLoaded;
    private CategoryChangeListener daySelectListener = new RemindDaySelectListener(this);
    private View.OnClickListener saveClickListener = new RemindSaveClickListener(this);

    // Chooses the visible info for a business type and stores a label on infoView's tag, which
    // showContent uses as a text prefix and saveRemind sends as the label. Type 1 shows the bank
    // info layout only when forceUpdate is false; types 2 and 3 always hide it; any other type
    // changes nothing.
    private void updateFieldVisibility(int type, boolean forceUpdate) {
        switch (type) {
        case 1:
            if (forceUpdate) {
                this.bankInfoLayout.setVisibility(8);
            } else {
                this.bankInfoLayout.setVisibility(0);
            }
            // When remindData is null, a type-1 app gets an empty label.
            this.infoView.setTag(this.remindData != null ? this.remindData.getLabel() : "");
            break;
        case 2:
            this.bankInfoLayout.setVisibility(8);
            this.infoView.setTag(StringResources.get("tip_remind_mobile_num"));
            break;
        case 3:
            this.bankInfoLayout.setVisibility(8);
            this.infoView.setTag(StringResources.get("tip_remind_card_num"));
        }
    }

    // Creates one item per field of the category config, but only a text input keyed usr_num is
    // added to the form. It is filled with the field's default value and laid out at full width
    // with zero margins; other fields are not added.
    private void addFormElements(ViewGroup parent, BizConfig properties)
    {
        getResources().getDimensionPixelSize(2131296291);
        for (BizField field : properties.getFields()) {
            UPItemBase item = field.createItem(this);
            if (item != null) {
                if (("usr_num".equals(field.getKey())) && ((item instanceof UPItemTextInput))) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.setMargins(0, 0, 0, 0);
                    item.applyValue(field.getDefaultValue());
                    if (!this.editMode) {
                        PrefUtils.get(this, "usr_num" + this.selectedApp.getKeySuffix(), "");
                    }
                    parent.addView(item, params);
                }
            }
        }
    }

    // Builds the reminder from the form and submits it.
    static void saveRemind(UPActivityAddRemindDay activity)
    {
        try {
            activity.showMessageDialog(StringResources.get("tip_processing"));
            // Add mode sends id "0"; edit mode sends the stored reminder's id.
            String id = activity.editMode ? String.valueOf(activity.remindData.getId()) : "0";
            String active = activity.activeSwitch.isChecked() ? "1" : "0";
            String day = activity.daySelector.getValue();
            String appId = activity.selectedApp.appId;
            String appName = activity.selectedApp.appName;
            String dest = activity.selectedApp.dest;
            JSONObject remind = new JSONObject();
            remind.put("id", id);
            remind.put("active", active);
            remind.put("day", day);
            remind.put("app_id", appId);
            remind.put("dest", dest);
            remind.put("app_name", appName);
            JSONObject elements = new JSONObject();
            // Element values are copied from remindData, not read from the form, and type 1 also
            // sends the label from infoView's tag. Each case stores the user number in preferences
            // under usr_num plus the app's key suffix. Unknown types send an empty elements
            // object.
            switch (activity.selectedApp.getType()) {
            case 1:
            {
                String usrNum = activity.remindData.getUsrNum();
                String area = activity.remindData.getArea();
                String areaCode = activity.remindData.getAreaCode();
                String category = activity.remindData.getCategory();
                String categoryCode = activity.remindData.getCategoryCode();
                String label = activity.infoView.getTag().toString();
                elements.put("usr_num", usrNum);
                elements.put("area", area);
                elements.put("area_code", areaCode);
                elements.put("category", category);
                elements.put("category_code", categoryCode);
                elements.put("label", label);
                PrefUtils.put(activity, "usr_num" + activity.selectedApp.getKeySuffix(), usrNum);
                break;
            }
            case 2:
            {
                String usrNum = activity.remindData.getUsrNum();
                elements.put("usr_num", usrNum);
                elements.put("carrier", "");
                PrefUtils.put(activity, "usr_num" + activity.selectedApp.getKeySuffix(), usrNum);
                break;
            }
            case 3:
            {
                String usrNum = activity.remindData.getUsrNum();
                elements.put("usr_num", usrNum);
                elements.put("bank", "");
                PrefUtils.put(activity, "usr_num" + activity.selectedApp.getKeySuffix(), usrNum);
                break;
            }
            default:
                break;
            }
            remind.put("elements", elements);
            // The map is parsed into a RemindDay and then serialized again with toJsonString(true)
            // to form the request body.
            RemindDay remindDay = RemindDay.fromJsonObject(remind);
            // Edit mode sends request 34 and add mode request 33; their replies close the dialog
            // shown above.
            if (activity.editMode) {
                activity.requestData(34, UPMessageFactory.updateRemindRequest(remindDay.toJsonString(true)));
            } else {
                activity.requestData(33, UPMessageFactory.addRemindByCodeRequest(remindDay.toJsonString(true), appId));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // On a JSON error, only edit mode reports key 10003 through a request-34 object; both
            // modes close the progress dialog.
            if (activity.editMode) {
                activity.requestWithKey(new NetRequest(34), "10003");
            }
            activity.dismissDialog();
        }
    }

    static void selectDay(UPActivityAddRemindDay activity, int index)
    {
        // Example: index 4 yields "5". An index outside 0 to 27 throws IndexOutOfBoundsException.
        String day = activity.dayList.get(index);
        activity.daySelector.applyValue(day);
    }

    private void parseCategories(String result)
            throws JSONException
    {
        this.categoryList.clear();
        BizCategory sel = null;
        // The preferred category is the one last stored for this app. In edit mode, before any
        // area pick, the reminder's own category code is used instead.
        String oldCode = PrefUtils.get(this, "category_code" + this.selectedApp.getKeySuffix(), "");
        if ((this.editMode) && (this.remindData != null) && (!this.areaPicked) && (!this.dataLoaded)) {
            oldCode = this.remindData.getCategoryCode();
        }
        JSONArray response = new JSONArray(result);
        for (int i = 0; i < response.length(); i++) {
            this.categoryList.add(BizCategory.fromJson(response.getString(i)));
        }
        CardItem[] list = new CardItem[this.categoryList.size()];
        for (int i = 0; i < list.length; i++) {
            CardItem info = new CardItem();
            info.name = this.categoryList.get(i).getName();
            info.label = info.name;
            info.value = this.categoryList.get(i).getCode();
            list[i] = info;
            // Codes match without regard to case, and the loop does not stop at a hit, so with
            // duplicate codes the last one wins. An empty stored code matches nothing.
            if ((!TextUtils.isEmpty(oldCode)) && (oldCode.equalsIgnoreCase(this.categoryList.get(i).getCode()))) {
                sel = (BizCategory)this.categoryList.get(i);
            }
        }
        this.categorySelector.setOptions(list);
        // Without a match the first category is used, so this step needs a non-empty reply.
        if (sel == null) {
            sel = (BizCategory)this.categoryList.get(0);
        }
        String code = sel.getCode();
        // The chosen code is written back so the next parse prefers it, and the form is rebuilt
        // from that category's config.
        PrefUtils.put(this, "category_code" + this.selectedApp.getKeySuffix(), code);
        this.categorySelector.applyValue(code);
        this.formLayout.removeAllViews();
        addFormElements(this.formLayout, sel.getConfig());
        this.categoryLoaded = true;

        // Passing true hides the bank info layout for type 1 apps now that the category form is
        // shown.
        updateFieldVisibility(this.selectedApp.getType(), true);

        showContent();
    }

    private void finishWithResult(boolean refresh)
    {
        dismissDialog();
        if (refresh) {
            BillStore billsData = new BillStore(RemindDayRecord.class);
            billsData.save();
            this.dataManager.put("remind_days", billsData);
            setResult(-1);
        } else {
            setResult(0);
        }
        finish();
    }

    private void onAppsLoaded(NetRequest request, String result)
            throws JSONException
    {
        // When parseResponse returns null, handling ends here and no view changes.
        JSONObject response = parseResponse(request, result);
        if (response == null)
            return;
        this.selectedApp = null;
        this.appList.clear();

        // Each app becomes a selector option keyed by its id. The first app is the default, and in
        // edit mode an app whose id equals the reminder's app id (ignoring case) replaces it.
        JSONArray apps = response.optJSONArray("apps");
        CardItem[] list = new CardItem[apps.length()];
        for (int i = 0; i < apps.length(); i++) {
            JSONObject objectInfo = apps.getJSONObject(i);
            CardItem info = new CardItem();
            info.name = objectInfo.optString("name");
            info.label = info.name;
            info.value = objectInfo.optString("id");
            RemindApp app = RemindApp.fromJson(objectInfo);
            if (i == 0) {
                this.selectedApp = app;
            }
            this.appList.add(app);
            list[i] = info;
            if ((this.editMode) && (String.valueOf(this.remindData.getAppId()).equalsIgnoreCase(info.value))) {
                this.selectedApp = app;
            }
        }
        // selectedApp is read right after the loop, so the reply is expected to hold at least one
        // app. In edit mode the reminder's own business type decides the fields instead of the
        // selected app's type.
        int type = this.selectedApp.getType();
        if ((this.editMode) && (this.remindData != null)) {
            type = this.remindData.getBusinessType();
        }
        updateFieldVisibility(type, false);
        showContent();
    }

    private void onAreasLoaded(NetRequest request, String result)
            throws JSONException
    {
        // Areas matter only for type 1 apps; for any other type the reply is ignored.
        if (this.selectedApp.getType() != 1)
            return;
        this.areaList.clear();
        JSONArray response = new JSONArray(result);
        // An empty list is reported with key 10008 and leaves the selector unchanged.
        if (response.length() <= 0) {
            requestWithKey(request, "10008");
        } else {
            String oldCode = PrefUtils.get(this, "area_code" + this.selectedApp.getKeySuffix(), "");
            for (int i = 0; i < response.length(); i++) {
                AreaInfo info = AreaInfo.fromJson(response.getString(i));
                this.areaList.add(info);
            }
            AreaInfo sel = null;
            // findByCode is called on each top-level area in turn; the loop stops at the first
            // non-null result or when the list runs out.
            if (!TextUtils.isEmpty(oldCode)) {
                Iterator iterator = this.areaList.iterator();
                do {
                    if (!iterator.hasNext()) break; AreaInfo area = (AreaInfo)iterator.next();
                    sel = area.findByCode(oldCode);
                } while (sel == null);
            }

            // A stored code that no area recognizes falls back to the first area.
            if (sel == null) {
                sel = (AreaInfo)this.areaList.get(0);
            }

            String areaCode = sel.getCode();
            String areaName = sel.getName();
            // In edit mode, until the user picks an area, the reminder's saved area is shown and
            // stored instead.
            if ((this.editMode) && (this.remindData != null) && 
                    (!this.areaPicked) && (!this.dataLoaded)) {
                areaCode = this.remindData.getAreaCode();
                areaName = this.remindData.getArea();
            }

            this.areaSelector.setCode(areaCode);
            this.areaSelector.setName(areaName);
            PrefUtils.put(this, "area_code" + this.selectedApp.getKeySuffix(), areaCode);
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest request, String result)
    {
        // The base handler runs first. The reply is then routed by request code, and any code
        // other than 33, 34, 5, 35 and 6 is ignored.
        super.onRequestSuccess(request, result);
        try {
            switch (request.getRequestCode())
            {
            case 33:
                JSONObject response = new JSONObject(result);
                String code = response.getString("resp");
                // resp "00" means success; any other code is passed with the msg text to
                // handleResponseCode, which closes the dialog.
                if (("00".equals(code))) {
                    showToastMessage(StringResources.get("tip_remind_add_ok"));
                    finishWithResult(true);
                } else {
                    handleResponseCode(request, code, response.getString("msg"));
                }
                break;
            case 34:
                response = new JSONObject(result);
                code = response.getString("resp");
                if (("00".equals(code))) {
                    BillStore billsData = new BillStore(RemindDayRecord.class);
                    billsData.save();
                    this.dataManager.put("remind_days", billsData);
                    showToastMessage(StringResources.get("tip_remind_edit_ok"));
                    finishWithResult(true);
                } else {
                    handleResponseCode(request, code, response.getString("msg"));
                }
                break;
            case 5:
                onAreasLoaded(request, result);
                break;
            case 35:
                onAppsLoaded(request, result);
                break;
            case 6:
                parseCategories(result);
                break;
            }
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
            // A malformed reply, or a missing resp or msg field, is reported as key 10003.
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String key, String msg)
    {
        super.handleResponseCode(request, key, msg);

        // After the base handling, add and edit failures close the progress dialog, and edit
        // failures are also tracked as remind_fail with the key and message.
        switch (request.getRequestCode())
        {
        case 34:
            dismissDialog();
            trackEvent("remind_fail", ActivityEvents.EVENT_FAIL, new Object[]{
                    key, msg });
            break;
        case 33:
            dismissDialog();
            break;
        case 5:
            showFailView();
            break;
        case 6:
            // A category failure shows the fail view only if no category list was ever loaded;
            // otherwise the previous form stays visible.
            if (!this.categoryLoaded) {
                showFailView();
            } else
                showContent();
            break;
        case 35:
            showFailView();
            break;
        }
    }

    @Override
    protected final void showContent()
    {
        // In edit mode, while dataLoaded is false, the saved reminder's state, day, type name and
        // user number fill the views. The info text is the tag label, then the text_remind_info
        // string, then the user number, which is formatted as a phone number for type 2 and as a
        // card number for type 3.
        if ((this.editMode) && (this.remindData != null) && (!this.dataLoaded)) {
            this.activeSwitch.setChecked(this.remindData.isActive());
            this.daySelector.applyValue(String.valueOf(this.remindData.getDay()));
            int type = this.remindData.getBusinessType();
            this.businessTypeView.setText(StringResources.get("text_remind_buss_type") + this.remindData.getBusinessTypeName());
            updateFieldVisibility(type, true);
            switch (type) {
            case 1:
                this.infoView.setText(this.infoView.getTag().toString() + StringResources.get("text_remind_info") + this.remindData.getUsrNum());
                break;
            case 2:
                this.infoView.setText(this.infoView.getTag().toString() + StringResources.get("text_remind_info") + UPUtils.phoneFormat(this.remindData.getUsrNum()));
                break;
            case 3:
                this.infoView.setText(this.infoView.getTag().toString() + StringResources.get("text_remind_info") + UPUtils.getFormatCardNum(this.remindData.getUsrNum()));
            }
        }

        super.showContent();
    }

    @Override
    protected final void onLoaded()
    {
        // Sends request 35 for the app list, the same request onCreate sends.
        initTitleBar();
    }

    @Override
    protected final void goBack()
    {
        // Back leaves without refreshing the stored list and returns RESULT_CANCELED.
        finishWithResult(false);
    }

    @Override
    protected final void onRefresh()
    {
    }

    @Override
    protected final String getPageName()
    {
        return "EditRemindView";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent recCount) {
        // Any RESULT_OK counts as an area pick, whatever the request code, and the extras must
        // hold a Serializable area. Setting areaPicked stops remindData from overriding the area
        // and category. The category list is then reloaded for the selected app's business code
        // and the new area code.
        if (-1 == resultCode) {
            this.areaPicked = true;
            AreaInfo area = (AreaInfo)recCount.getExtras().getSerializable("area");
            PrefUtils.put(this, "area_code" + this.selectedApp.getKeySuffix(), area.getCode());
            this.areaSelector.setName(area.getName());
            this.areaSelector.setCode(area.getCode());
            showLoadingIndicator();
            requestData(6, UPMessageFactory.billBizRequest(this.dataManager.getAppInfo(this.selectedApp.appId).getBusCode(), area.getCode()));
        }
    }

    private void initTitleBar() {
        requestData(35, UPMessageFactory.remindAppsRequest("android"));
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(2130903043);
        setLeftText(StringResources.get("btn_back"));
        setTitleText(StringResources.get("title_add_remind"));
        showLoadingIndicator();
        this.editMode = false;
        this.dataLoaded = false;
        this.areaPicked = false;

        this.bankInfoLayout = ((LinearLayout)findViewById(2131165225));

        this.businessTypeView = ((UPTextView)findViewById(2131165220));
        this.infoView = ((UPTextView)findViewById(2131165221));

        this.activeSwitch = ((UPSwitchButton)findViewById(2131165222));
        this.activeSwitch.setListener(new RemindSwitchListener(this));

        this.daySelector = ((UPItemDownSelector)findViewById(2131165223));
        this.saveButton = ((UPButton)findViewById(2131165232));

        this.activeSwitch.setChecked(true);
        this.dayList.clear();
        // Days run from 1 to 28, so every option exists in every month. Each option's value is the
        // plain number, and its label adds the text_remind_day_end string.
        CardItem[] list = new CardItem[28];
        for (int i = 0; i < list.length; i++) {
            CardItem info = new CardItem();
            String index = String.format("%d", new Object[] { Integer.valueOf(i + 1) });
            info.label = (index + StringResources.get("text_remind_day_end"));
            info.value = index;
            list[i] = info;
            this.dayList.add(String.format("%d", new Object[] { Integer.valueOf(i + 1) }));
        }

        this.daySelector.setOptions(list);
        // Starts on the day from UPUtils.getRemindDay() until showContent applies a saved
        // reminder's day in edit mode.
        this.daySelector.applyValue(UPUtils.getRemindDay());
        this.daySelector.setExtraText(StringResources.get("title_select_day"));
        this.saveButton.setText(StringResources.get("btn_save"));

        this.daySelector.setSelectionListener(this.daySelectListener);
        this.saveButton.setOnClickListener(this.saveClickListener);

        Intent infoIntent = getIntent();
        if (infoIntent != null) {
            Bundle recvParams = infoIntent.getExtras();
            if (recvParams != null) {
                // mode is false when absent. The edit title is set before parsing, so a bad extra
                // leaves the edit title shown with remindData null.
                this.editMode = recvParams.getBoolean("mode");
                String extra = recvParams.getString("extra");
                try {
                    if (this.editMode)
                        setTitleText(StringResources.get("title_edit_remind"));
                    this.remindData = RemindDay.fromJson(extra);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        initTitleBar();
    }

}
