/*
 * Abstract base activity for bill payment screens that turns form item views into request
 * parameter maps and sends query, prepay, result-query, history and reminder requests through the
 * inherited send helpers. onCreate reads the UPAppInfo from the "current_app" intent extra, and
 * buildQueryParams depends on it, so it must run after onCreate. handleQnResult parses a
 * response's qn and chains a result query carrying the same key data. Bills and reminder days are
 * persisted through the inherited dataEngine local stores, and a static block prepares 28 day
 * choices for reminder selectors.
 */
package com.unionpay.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.data.BillRecord;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPBills;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRemindDayInfo;
import com.unionpay.network.model.req.UPAddHistoryReqParam;
import com.unionpay.network.model.req.UPAddRemindDayReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPResultQueryReqParam;
import com.unionpay.network.model.req.UPSpecialMapReqParam;
import com.unionpay.network.model.resp.UPQueryQnRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.AmountItem;
import com.unionpay.widget.OverdueBillItem;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.SubmitView;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemMultiBill;
import com.unionpay.widget.UPItemTextInput;

import java.util.HashMap;

public abstract class UPActivityPayBase extends UPActivityPayPlugin
{
    protected static final int[] retryDelays = new int[] { 1000, 2000, 2000, 3000, 4000, 8000, 16000,
            24000 };
    
    /**
     * Null until onCreate runs, or if the extra is missing; buildQueryParams then hits a
     * NullPointerException that its catch swallows, returning an empty map.
     */
    public UPAppInfo appInfo;
    
    protected int currentState;
    
    /**
     * Shared by all instances and built once at class load; entries are mutable SelectorItem
     * objects, so changing one affects every screen that uses it.
     */
    protected static SelectorItem[] remindDayItems = null;
    
    static
    {
        // remindDay
        remindDayItems = new SelectorItem[28];
        // Entry i stands for day i+1, so values run "1" to "28"; e.g. index 4 holds value "5" with
        // a title of the month-start text, "5" and the day-end text.
        for(int i = 0; i < 28; ++i) {
            final String dayIdStr = String.valueOf(i + 1);
            final String title = LocalStrings.getString("text_remind_month_start")
                    + dayIdStr + LocalStrings.getString("text_remind_day_end");
            SelectorItem item = new SelectorItem();
            item.name = title;
            item.leftText = title;
            item.value = dayIdStr;
            remindDayItems[i] = item;
        }
    }
    
    public static void updateSubmitEnabled(LinearLayout contentView, SubmitView submit)
    {
        boolean enabled = true;
        // enabled starts true and becomes false at the first text input whose isInputValid returns
        // true; submit is updated on each child, and with no children it is never touched.
        for (int i = 0; i < contentView.getChildCount(); i++)
        {
            View view = contentView.getChildAt(i);
            if (view instanceof UPItemTextInput)
            {
                UPItemTextInput itemTextInput = (UPItemTextInput)view;
                if (itemTextInput.isInputValid())
                {
                    enabled = false;
                }
            }
            submit.setEnabled(enabled);
        }
    }
    
    public static HashMap<String, Object> buildRequestParams(ViewGroup vg, String bussCode)
    {
        // Every map starts with buss_code; each UPItemBase child with a non-empty field name adds
        // its value under that name, then multi-bill and amount items add extras. Later writes
        // replace earlier ones, so an AmountItem's code overwrites an amount set by a multi-bill
        // item or by a field named "amount".
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Any exception during collection is printed and the partly filled map is still returned.
        try
        {
            params.put("buss_code", bussCode);
            for (int index = 0; index < vg.getChildCount(); index++)
            {
                View v = vg.getChildAt(index);
                if (v instanceof UPItemBase)
                {
                    final UPItemBase item = (UPItemBase)v;
                    
                    // 属性加入参数表
                    final String fn = item.getFieldName();
                    if (!TextUtils.isEmpty(fn))
                        params.put(fn, item.getValue());
                    
                    // 如果item含有子item，则按照子item对应表单填写
                    if (v instanceof UPItemMultiBill)
                    {
                        UPItemMultiBill multiBill = (UPItemMultiBill)v;
                        params.put("amount", "" + multiBill.getAmount());
                        
                        // Only OverdueBillItem adds the five selection keys; buildSimpleParams
                        // performs the same walk without this block.
                        if (multiBill instanceof OverdueBillItem)
                        {
                            OverdueBillItem overdueBill = (OverdueBillItem)multiBill;
                            params.put("site", overdueBill.getSelectedNumber());
                            params.put("overdue_at", overdueBill.getSelectedId());
                            params.put("service_at", overdueBill.getSelectedName());
                            params.put("reason", overdueBill.getSelectedBank());
                            params.put("date", overdueBill.getSelectedBankCode());
                        }
                    }
                    
                    if (v instanceof AmountItem)
                    {
                        params.put("amount", "" + ((AmountItem)v).getSelectedCode());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }
    
    public static HashMap<String, Object> buildSimpleParams(ViewGroup vg, String bussCode)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        try
        {
            params.put("buss_code", bussCode);
            for (int index = 0; index < vg.getChildCount(); index++)
            {
                View v = vg.getChildAt(index);
                if (v instanceof UPItemBase)
                {
                    final UPItemBase item = (UPItemBase)v;
                    
                    // 属性加入参数表
                    final String fn = item.getFieldName();
                    if (!TextUtils.isEmpty(fn))
                        params.put(fn, item.getValue());
                    
                    // 如果item含有子item，则按照子item对应表单填写
                    if (v instanceof UPItemMultiBill)
                    {
                        UPItemMultiBill multiBill = (UPItemMultiBill)v;
                        params.put("amount", "" + multiBill.getAmount());
                    }
                    
                    if (v instanceof AmountItem)
                    {
                        params.put("amount", "" + ((AmountItem)v).getSelectedCode());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }
    
    public final HashMap<String, Object> buildQueryParams(BillRecord record)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        try
        {
            // The style derived from appInfo's dest picks which BillRecord getters fill buss_name
            // and usr_num; e.g. style 3 uses carrier and mobile, style 2 bank and card number.
            // Only style 1 adds city, style 5 sends the car and engine numbers instead of
            // query_month, and any other style returns an empty map.
            final int style = UPAppInfo.getStyle(appInfo.getDest());
            switch (style)
            {
                case 1:
                    params.put("city", record.getAreaName());
                    params.put("buss_code", record.getBussCode());
                    params.put("buss_name", record.getCompany());
                    params.put("amount", record.getAmount());
                    params.put("usr_num", record.getUsrNum());
                    params.put("query_month", record.getLocalNote());
                    params.put("appName", appInfo.getName());
                    params.put("app_id", appInfo.getID());
                    break;
                case 2:
                    params.put("buss_code", record.getBussCode());
                    params.put("buss_name", record.getBank());
                    params.put("amount", record.getAmount());
                    params.put("usr_num", record.getCardNumber());
                    params.put("query_month", record.getLocalNote());
                    params.put("appName", appInfo.getName());
                    params.put("app_id", appInfo.getID());
                    break;
                case 3:
                    params.put("buss_code", record.getBussCode());
                    params.put("buss_name", record.getCarrier());
                    params.put("amount", record.getAmount());
                    params.put("usr_num", record.getMobile());
                    params.put("query_month", record.getLocalNote());
                    params.put("appName", appInfo.getName());
                    params.put("app_id", appInfo.getID());
                    break;
                case 5:
                    params.put("buss_code", record.getBussCode());
                    params.put("buss_name", record.getCompany());
                    params.put("amount", record.getAmount());
                    params.put("usr_num", record.getUsrNum());
                    params.put("car_identify_num", record.getCarIdentifyNum());
                    params.put("violate_engine_num", record.getViolateEngineNum());
                    params.put("appName", appInfo.getName());
                    params.put("app_id", appInfo.getID());
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * 保存历史记录
     * 
     * @param storeSubtype
     * @param BussCode
     * @param CustomerNo
     * @param shortCity
     */
    public final void addHistory(String storeSubtype, String BussCode, String CustomerNo,
            String shortCity)
    {
        // The request parameter takes the store subtype last, after the city, unlike this method's
        // parameter order.
        UPAddHistoryReqParam param = new UPAddHistoryReqParam(BussCode, CustomerNo, shortCity,
                storeSubtype);
        UPRequest req = new UPRequest("bill.addHistory", param);
        sendRequestById(39, req);
    }
    
    protected final void addRemindDay(String dayId, String billType, String appName, String dest,
            HashMap<String, String> elements, String state)
    {
        // Reminders are always created active (1), and the billType argument is stored as the app
        // id.
        UPRemindDayInfo info = new UPRemindDayInfo();
        info.setActive(1);
        info.setDay(dayId);
        info.setAppId(billType);
        info.setDest(dest);
        info.setAppName(appName);
        info.setElements(elements);
        UPAddRemindDayReqParam param = new UPAddRemindDayReqParam(info, state);
        UPRequest req = new UPRequest("remind.add", param);
        sendRequestById(15, req);
    }
    
    /**
     * 查询
     * 
     * @param params
     */
    public final void sendPrequery(HashMap<String, Object> params)
    {
        sendPrequeryWithId(params, null);
    }
    
    /**
     * 查询
     * 
     * @param params
     */
    protected final void sendPrequeryWithId(HashMap<String, Object> params, Object data)
    {
        // The optional data rides on the UPID key; handleQnResult copies a key's data into its
        // follow-up result-query key, so it travels along the chain.
        UPID key = (null != data) ? new UPID(13, data) : new UPID(
                13);
        UPSpecialMapReqParam param = new UPSpecialMapReqParam(params);
        UPRequest req = new UPRequest("jiaofei.prequery", param);
        sendRequest(key, req);
    }
    
    public final boolean onInputAction(LinearLayout contentView, int actionId, TextView view)
    {
        // On Next, focus moves to the first eligible text input after the one whose second child
        // is the editor's parent; date-time and multi-bill inputs are skipped both as source and
        // target. Returns true once focus has moved.
        if (EditorInfo.IME_ACTION_NEXT == actionId)
        {
            boolean soldImeGo = false;
            for (int i = 0; i < contentView.getChildCount(); i++)
            {
                View item = contentView.getChildAt(i);
                if (item instanceof UPItemTextInput)
                {
                    if ((item instanceof UPItemDateTime) || (item instanceof UPItemMultiBill))
                        continue;
                    
                    UPItemTextInput input = (UPItemTextInput)item;
                    if (soldImeGo)
                    {
                        input.focusInput();
                        return true;
                    }
                    // Matching assumes each text input holds its editor's container as the child
                    // at index 1.
                    if (input.getChildAt(1) == view.getParent())
                        soldImeGo = true;
                }
            }
        }
        else
        {
            if (EditorInfo.IME_ACTION_DONE == actionId)
            {
                // On Done the keyboard is hidden for the focused view's window, which requires
                // getCurrentFocus to be non-null.
                InputMethodManager imm = (InputMethodManager)this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        }
        // Other actions, and Next when the editor is the last eligible input or is not found,
        // report the action unhandled.
        return false;
    }
    
    /**
     * 缴费请求
     * 
     * @param params
     */
    protected final void sendPrepay(HashMap<String, Object> params)
    {
        UPSpecialMapReqParam param = new UPSpecialMapReqParam(params);
        UPRequest req = new UPRequest("jiaofei.prepay", param);
        sendRequestById(14, req);
    }
    
    public final boolean saveBill(String phoneNum, BillRecord bill, int style)
    {
        // Loads the whole BILLS store, finds or creates the UPBills entry keyed by phone number,
        // adds a new BillRecord built from the given one, refreshes app and sync timestamps and
        // writes the store back; the result is the save outcome.
        SyncedList record = dataEngine.getLocalData(UPDataEngine$LocalDataType.BILLS);
        
        UPBills bills = null;
        BillRecord newRecord = new BillRecord(bill);
        
        final String key = phoneNum;
        bills = (UPBills)record.findOrCreate(key, true, UPBills.class);
        bills.setStyle(style);
        
        // The timestamps are refreshed after the add, so the saved store records the change.
        bills.addBillAfterCheck(newRecord);
        bills.updateAppTimestamp();
        record.updateSyncTime();
        
        return dataEngine.saveData(UPDataEngine$LocalDataType.BILLS, record);
    }
    
    protected final void onCancel()
    {
        doCancel();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // getSerializableExtra returns null for a missing extra, leaving appInfo null.
        appInfo = (UPAppInfo)intent.getSerializableExtra("current_app");
    }
    
    protected final void handlePayResult(String qn, String bussCode)
    {
        // Sends the result query directly when the qn is already known; handleQnResult sends the
        // same request after parsing one.
        UPResultQueryReqParam param = new UPResultQueryReqParam(qn, bussCode);
        UPRequest req = new UPRequest("jiaofei.resultQuery", param);
        sendRequestById(12, req);
    }
    
    
    /**
     * 解析返回信息中的qn，并发送查询请求
     * 
     * @param upid
     * @param response
     */
    protected final String handleQnResult(UPID upid, String response, String bussCode)
    {
        // A response that yields no UPQueryQnRespParam returns null with no follow-up request.
        UPQueryQnRespParam resp = sendRequestSync(upid, response, UPQueryQnRespParam.class);
        if (resp == null)
            return null;
        
        final String qn = resp.getQn();
        // Only a non-empty qn triggers the follow-up; e.g. qn "abc" with key data D sends
        // jiaofei.resultQuery under a UPID of id 12 carrying D and returns "abc", while an empty
        // qn returns null.
        if (!TextUtils.isEmpty(qn))
        {
            // 新增结果查询
            UPID newUpid = null;
            
            if (null != upid.getData())
                newUpid = new UPID(12, upid.getData());
            else
                newUpid = new UPID(12);
            
            UPResultQueryReqParam param = new UPResultQueryReqParam(qn, bussCode);
            UPRequest req = new UPRequest("jiaofei.resultQuery", param);
            sendRequest(newUpid, req);
            
            return qn;
        }
        
        return null;
    }
    
    protected final void clearRemindDayData() {
        // Only the sync time is refreshed before saving; the remind-day entries themselves are
        // written back unchanged.
        SyncedList remindDays = dataEngine.getLocalData(UPDataEngine$LocalDataType.REMIND_DAY);
        remindDays.updateSyncTime();
        dataEngine.saveData(UPDataEngine$LocalDataType.REMIND_DAY, remindDays);
    }
}
