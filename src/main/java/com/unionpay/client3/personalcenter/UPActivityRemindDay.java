/*
 * Shows a list of remind days fetched from the server and lets the user delete entries or add new
 * ones. Every load goes through initTitleBar, which sends request 31. onRequestSuccess then
 * refills remindDays, sorts it, notifies remindAdapter and switches between the content and an
 * empty view. A delete confirmed in a dialog reaches onItemSelected and sends request 32; on
 * success the cached "remind_days" record is replaced with an invalidated one and the list is
 * fetched again. onRefresh opens the add screen with request code 1, and a RESULT_OK return from
 * it also triggers a reload.
 */
package com.unionpay.client3.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.RemindDay;
import com.unionpay.data.RemindDayEntry;
import com.unionpay.data.RemindDayRecord;
import com.unionpay.io.NetRequest;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityRemindDay extends UPActivityBase
{
    private ListView remindList;

    private RemindAdapter remindAdapter;

    /**
     * Set once in onCreate: true when DeviceUtils reports a screen width below 480.
     */
    boolean smallScreen = false;

    /**
     * Rebuilt in place on each successful request 31 (cleared, refilled, sorted) just before the
     * adapter is notified; onItemSelected indexes into it by the chosen id.
     */
    ArrayList<RemindDay> remindDays = new ArrayList<RemindDay>();

    // ListView点击事件
    private AdapterView.OnItemClickListener itemClickListener = new RemindItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new RemindItemLongClickListener(this);

    // Type 1 looks up a drawable named "remind_" + name, types 2 and 3 use fixed icons
    static int getRemindIconId(UPActivityRemindDay activity, int type, String name) {
        int identifier;
        switch (type) {
            case 1:
                // Builds a name such as "remind_" + "gift" = "remind_gift"; getIdentifier gives 0
                // when no such drawable exists, the same value the default branch returns for
                // unknown types.
                identifier = activity.getResources().getIdentifier("remind_" + name, "drawable", activity.getPackageName());
                break;
            case 2:
                identifier = 2130837877;
                break;
            case 3:
                identifier = 2130837868;
                break;
            default:
                identifier = 0;
                break;
        }
        return identifier;
    }

    /**
     * Thin wrapper over showConfirmDialog with no message; the id is passed through unchanged.
     */
    static void showItemDialog(UPActivityRemindDay activity, int id, CharSequence title, CharSequence confirmText,
            CharSequence cancelText) {
        activity.showConfirmDialog(id, null, title, confirmText, cancelText);
    }

    private void initTitleBar() {

        // Despite its name, this only sends request 31 for the remind list; onCreate, onLoaded, a
        // successful delete and a successful add all reload through here.
        this.requestData(31, UPMessageFactory.remindListRequest());
    }

    @Override
    protected final void onItemSelected(int nID) {

        super.onItemSelected(nID);
        // 删除信息
        if (nID >= 0) {

            RemindDay remindDay = remindDays.get(nID);
            if (remindDay != null) {

                // The progress dialog is closed on delete success, on an error code for request 32
                // and on request failure.
                showProgressDialog(StringResources.getString("tip_processing"));
                String remindDayId = remindDay.getId();
                try {
                    requestData(32, UPMessageFactory.deleteRemindRequest(String.valueOf(remindDayId)));

                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest req, String result) {

        super.onRequestSuccess(req, result);
        try {
            final JSONObject jsonResult;
            switch (req.getRequestId()) {
                case 31: {

                    // A null from parseResponse leaves the current list and views untouched.
                    jsonResult = this.parseResponse(req, result);
                    if (jsonResult != null) {

                        this.remindDays.clear();
                        // A missing "remind_days" array counts as an empty list, which leads to
                        // the toast and empty view below.
                        JSONArray list = jsonResult.optJSONArray("remind_days");
                        if (list != null) {
                            for (int m = 0; m < list.length(); m++) {

                                this.remindDays.add(RemindDay.fromJson(list.getJSONObject(m)));
                            }
                        }
                        // Order comes from RemindDay's natural ordering.
                        Collections.sort(this.remindDays);

                        this.remindAdapter.notifyDataSetChanged();
                        if (this.remindDays.size() == 0) {

                            this.showToastMessage(StringResources.getString("toast_no_data_remind"));
                            showEmptyView(R.drawable.ic_upinfo_empty, StringResources.getString("tip_empty_remind"));
                        } else {

                            this.showContent();
                        }
                    }
                    break;
                }
                case 32: {

                    // Unlike request 31, the delete reply is parsed here directly: a "resp" of
                    // "00" means success, and any other code goes to handleResponseCode with
                    // "msg"; a missing key throws JSONException and falls into the catch.
                    jsonResult = new JSONObject(result);
                    String resp = jsonResult.getString("resp");
                    if ("00".equals(resp)) {

                        // An invalidated record replaces the cached "remind_days" entry in
                        // dataManager, so the cache under that key is marked invalid after a
                        // delete.
                        RemindDayRecord record = new RemindDayRecord<>(RemindDayEntry.class);
                        record.invalidate();
                        dataManager.put("remind_days", record);

                        dismissDialog();
                        showLoadingIndicator();
                        initTitleBar();
                    } else this.handleResponseCode(req, resp, jsonResult.getString("msg"));
                    break;
                }
            }
            return;
        } catch (JSONException e) {

            e.printStackTrace();
            // A JSON error in either reply is handed to requestWithKey with key "10003".
            requestWithKey(req, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest req, String errorCode, String errMsg) {

        super.handleResponseCode(req, errorCode, errMsg);
        final int nID = req.getRequestId();
        // A failed list load swaps to the error view; a failed delete only closes the progress
        // dialog, so the current list stays visible.
        switch (nID) {
            case 31: // 获取提醒日列表
                this.showErrorView();
                break;
            case 32: // 删除提醒日
                this.dismissDialog();
                break;
        }
    }

    @Override
    protected final void onRequestFailed(int code) {

        this.dismissDialog();
    }

    @Override
    protected final void onLoaded() {

        this.initTitleBar();
    }

    @Override
    protected final String getPageName() {

        return "RemindView";
    }

    @Override
    protected final void onRefresh() {
        // Opens the add screen instead of reloading; request code 1 is matched in
        // onActivityResult.
        Intent intent = new Intent(this, UPActivityAddRemindDay.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK return from the add screen reloads; cancelling leaves the list as it
        // is.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            showLoadingIndicator();
            initTitleBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remind_day_list);

        this.setLeftText((CharSequence)StringResources.getString("btn_back"));
        this.setTitleText((CharSequence)StringResources.getString("title_remind"));

        this.smallScreen = DeviceUtils.getScreenWidth() < 480;
        this.remindList = (ListView)this.findViewById(R.id.lv_list);
        this.remindList.setDividerHeight(this.getResources().getDimensionPixelSize(R.dimen.margin_border_little));

        this.remindAdapter = new RemindAdapter(this, this);
        this.remindList.setAdapter(this.remindAdapter);
        this.remindList.setOnItemClickListener(this.itemClickListener);
        this.remindList.setOnItemLongClickListener(this.itemLongClickListener);

        // The loading indicator is shown before the first request 31; onRequestSuccess later
        // replaces it with the content or the empty view.
        this.showLoadingIndicator();
        this.initTitleBar();
    }
}
