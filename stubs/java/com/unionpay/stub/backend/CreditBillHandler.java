/*
 * Backend stand-in: creditBill.detail, a credit card's bill for a month (the card's newest month when
 * none is asked), made from the transactions the issuer posted. Only RMB ("L") has records; a WB
 * bill is empty. Records come ten at a time after the one named in tranRecordInfo. See Backend for
 * how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class CreditBillHandler {

    private static JsonObject info(String label, String value) {
        JsonObject info = new JsonObject();
        info.addProperty("label", label);
        info.addProperty("value", value);
        return info;
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    public JsonObject detail(Backend.Call call) {
        String pan = call.required("pan");
        AccountHandler accounts = Backend.group(AccountHandler.class);
        String yearMonth = call.param("year") == null || call.param("year").isEmpty()
                ? accounts.lastMonth(pan) : call.param("year") + call.param("month");
        List<JsonObject> month = yearMonth == null ? new java.util.ArrayList<JsonObject>()
                : accounts.month(call.user(), pan, yearMonth);
        if (!"L".equals(call.param("option"))) {
            month.clear();
        }
        long spent = 0;
        for (JsonObject trans : month) {
            spent += "02".equals(trans.get("type").getAsString()) ? trans.get("transAmount").getAsLong() : 0;
        }
        int from = 0;
        if (call.params.has("tranRecordInfo") && call.params.get("tranRecordInfo").isJsonObject()) {
            String after = call.params.getAsJsonObject("tranRecordInfo").get("tranNo").getAsString();
            for (int i = 0; i < month.size(); i++) {
                from = month.get(i).get("rowKey").getAsString().equals(after) ? i + 1 : from;
            }
        }
        JsonArray records = new JsonArray();
        for (JsonObject trans : month.subList(from, Math.min(month.size(), from + 10))) {
            String time = trans.get("transTime").getAsString();
            JsonObject key = new JsonObject();
            key.addProperty("tranNo", trans.get("rowKey").getAsString());
            key.addProperty("valDate", time.substring(0, 8));
            key.addProperty("purDate", time.substring(0, 8));
            key.addProperty("purTime", time.substring(8));
            key.addProperty("tranTp", trans.get("type").getAsString());
            JsonObject record = new JsonObject();
            record.addProperty("title", trans.get("mchntCnAbbr").getAsString());
            record.addProperty("amt", yuan(trans.get("transAmount").getAsLong()));
            record.addProperty("valDate", time.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)\\d*", "$1-$2-$3"));
            record.addProperty("installFlag", "0");
            record.add("head", info(trans.get("mchntCnAbbr").getAsString(), yuan(trans.get("transAmount").getAsLong())));
            JsonArray detail = new JsonArray();
            detail.add(info("交易时间", time.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)", "$1-$2-$3 $4:$5:$6")));
            record.add("detail", detail);
            record.add("tranRecordInfo", key);
            records.add(record);
        }
        JsonObject head = new JsonObject();
        head.add("head", info("本期应还", yuan(spent)));
        JsonArray headDetail = new JsonArray();
        headDetail.add(info("最低还款", yuan(spent / 10)));
        head.add("detail", headDetail);
        JsonArray account = new JsonArray();
        account.add(info("信用额度", "50000.00"));
        JsonObject params = new JsonObject();
        params.addProperty("hasMore", from + 10 < month.size() ? "1" : "0");
        params.addProperty("hasWB", "0");
        params.addProperty("billType", call.param("flag"));
        params.add("billHead", head);
        params.add("accountInfo", account);
        String shown = yearMonth == null ? "" : yearMonth;
        params.addProperty("year", shown.isEmpty() ? "" : shown.substring(0, 4));
        params.addProperty("month", shown.isEmpty() ? "" : shown.substring(4));
        params.add("transactionRecords", records);
        return params;
    }
}
