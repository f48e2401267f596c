/*
 * Backend stand-in: spending.footPrintList, the user's footprints: where the user's cards were spent
 * (the card transactions AccountHandler holds), newest first, a page at a time, each with the
 * merchant's place; the amount in yuan and the category's and state's names, as the footprint's
 * detail shows them, and the whole time, which it formats. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class SpendingHandler {

    public JsonObject footPrintList(Backend.Call call) {
        List<JsonObject> spent = new ArrayList<>();
        for (JsonObject card : Backend.group(CardHandler.class).cards(call.user())) {
            for (JsonObject trans : Backend.group(AccountHandler.class).transactions(card.get("pan").getAsString())) {
                if ("02".equals(trans.get("type").getAsString())) {
                    spent.add(trans);
                }
            }
        }
        spent.sort((a, b) -> b.get("transTime").getAsString().compareTo(a.get("transTime").getAsString()));
        int size = Integer.parseInt(call.required("pageSize")), page = Integer.parseInt(call.required("currentPage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(spent.size(), page * size); i++) {
            JsonObject trans = spent.get(i);
            String time = trans.get("transTime").getAsString();
            JsonObject foot = new JsonObject();
            foot.add("bizNm", trans.get("mchntCnAbbr"));
            foot.addProperty("bizAddr", "上海市黄浦区南京东路" + (i + 1) + "号");
            foot.addProperty("latitude", String.valueOf(31.23 + i * 0.01));
            foot.addProperty("longitude", String.valueOf(121.47 + i * 0.01));
            foot.addProperty("transDt", time.substring(0, 8));
            foot.addProperty("transTm", time);
            long cents = trans.get("transAmount").getAsLong();
            foot.addProperty("transValue", String.format("%d.%02d", cents / 100, cents % 100));
            foot.add("transBKCard", trans.get("cardNo"));
            foot.addProperty("transSt", "交易成功");
            foot.addProperty("bizTp", AccountHandler.typeName(trans.get("mccClass").getAsString()));
            foot.addProperty("fav", "0");
            foot.addProperty("transChannel", "01");
            list.add(foot);
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", String.valueOf(page));
        params.addProperty("pageSize", String.valueOf(size));
        params.addProperty("haveNext", page * size < spent.size() ? "1" : "0");
        params.add("footPrintList", list);
        return params;
    }
}
