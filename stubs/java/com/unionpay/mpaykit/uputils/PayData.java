/*
 * Stand-in for the pay plug-in SDK's order data that the plug-in's pages share: the order's
 * parameters and what the plug-in server answered about it (cards, form fields, links, the
 * result of the payment).
 */
package com.unionpay.mpaykit.uputils;

import com.unionpay.pboctransaction.model.TransInfo;
import com.unionpay.uppay.PayRequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PayData {
    public final PayRequestParams payParams = new PayRequestParams();
    public List<TransInfo> cards;
    public JSONArray headerItems;
    public JSONArray inputFields;
    public JSONArray result;
    public JSONObject protocolInfo;
    public JSONObject noticeInfo;
    public String queryParams;
    public String queryFailMessage;
    public String returnInfo;
    public String openUpgradeFlag;
    public String temporaryPayFlag;
    public String temporaryPayInfo;
    public String frontUrl;
    public String frontRequest;
    public String title;
    public String successInfo;

    /** A parameter of the order. */
    public String getValue(String name) {
        return payParams.get(name);
    }
}
