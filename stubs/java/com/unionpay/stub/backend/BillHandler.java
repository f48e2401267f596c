/*
 * Backend stand-in: the bill.* commands of the coupon screens: merchant categories (each with its
 * types) and a brand's detail (the user's favourite mark, which ratings it takes). See Backend for how
 * commands reach it. For the mine and payment screens: the cards a ticket is bound to (billCardList);
 * the bills the user paid, kept by app (addHistory, inquery, del), and the credit cards the user
 * repays with their bill (add, list with the cards' payment cycles, delete).
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class BillHandler {

    /** The user's paid bills: app id, then account (usr_num) to the bill record's JSON. */
    private final java.util.Map<Backend.User, java.util.Map<String, java.util.Map<String, JsonObject>>> history = new java.util.HashMap<>();
    /** The credit cards the user repays: card number to the bill record's JSON. */
    private final java.util.Map<Backend.User, java.util.Map<String, JsonObject>> creditCards = new java.util.HashMap<>();

    /** The bills of an app the user paid. */
    public java.util.Map<String, JsonObject> history(Backend.User user, String appId) {
        return history.computeIfAbsent(user, u -> new java.util.LinkedHashMap<>()).computeIfAbsent(appId, a -> new java.util.LinkedHashMap<>());
    }

    public java.util.Map<String, JsonObject> creditCards(Backend.User user) {
        return creditCards.computeIfAbsent(user, u -> new java.util.LinkedHashMap<>());
    }

    /** Category code and name, then its types as code/name pairs. */
    static final String[][] CATEGORIES = {
            {"10", "美食", "1001", "中餐", "1002", "西餐", "1003", "甜品"},
            {"20", "购物", "2001", "超市", "2002", "商场"},
            {"30", "休闲娱乐", "3001", "影院", "3002", "KTV"}};
    /** Brand id, name, which of taste/environment/service/popularity it is rated on. */
    static final String[][] BRANDS = {
            {"B001", "味千拉面", "1111"}, {"B002", "星巴克", "1110"}, {"B003", "家乐福", "0011"}, {"B004", "万达影城", "0111"}};

    private static JsonObject type(String code, String name) {
        JsonObject type = new JsonObject();
        type.addProperty("typeCd", code);
        type.addProperty("typeNm", name);
        return type;
    }

    public JsonObject mchntTypeList(Backend.Call call) {
        JsonArray categories = new JsonArray();
        for (String[] row : CATEGORIES) {
            JsonObject category = type(row[0], row[1]);
            JsonArray types = new JsonArray();
            for (int i = 2; i < row.length; i += 2) {
                JsonObject type = type(row[i], row[i + 1]);
                // a type has no types under it, but the list is always there
                type.add("typeList", new JsonArray());
                types.add(type);
            }
            category.add("typeList", types);
            categories.add(category);
        }
        JsonObject params = new JsonObject();
        params.add("mchntType", categories);
        return params;
    }

    public JsonObject brandDetail(Backend.Call call) {
        String brandId = call.required("brandId");
        for (String[] brand : BRANDS) {
            if (brand[0].equals(brandId)) {
                boolean favourite = call.session != null && call.session.user != null
                        && Backend.group(BrandHandler.class).favourites(call.session.user).contains(brandId);
                JsonObject params = new JsonObject();
                params.addProperty("favorStatus", favourite ? "1" : "0");
                params.addProperty("commentMap", brand[2]);
                return params;
            }
        }
        throw Backend.fail("61", "品牌不存在");
    }

    public JsonObject billCardList(Backend.Call call) {
        JsonArray bank = new JsonArray();
        for (JsonObject card : Backend.group(PayBillHandler.class).cardsOf(call.user(), call.required("billId"))) {
            JsonObject held = new JsonObject();
            held.add("cardNo", card.get("pan"));
            held.add("bankNm", card.get("bank"));
            bank.add(held);
        }
        JsonObject params = new JsonObject();
        params.add("bank", bank);
        return params;
    }

    public JsonObject addHistory(Backend.Call call) {
        JsonObject bill = com.google.gson.JsonParser.parseString(call.required("content")).getAsJsonObject();
        history(call.user(), call.required("app_id")).put(call.required("usr_num"), bill);
        return null;
    }

    /** An app's paid bills. */
    public JsonObject inquery(Backend.Call call) {
        JsonArray bills = new JsonArray();
        for (JsonObject bill : history(call.user(), call.required("app_id")).values()) {
            bills.add(bill);
        }
        JsonObject params = new JsonObject();
        params.add("billlisthistory", bills);
        return params;
    }

    /** The credit cards the user repays, with their payment cycles. */
    public JsonObject list(Backend.Call call) {
        JsonArray bills = new JsonArray();
        JsonArray cycles = new JsonArray();
        for (JsonObject card : creditCards(call.user()).values()) {
            bills.add(card);
            cycles.add(Backend.group(CardHandler.class).cycle(card.get("card_number").getAsString()));
        }
        JsonObject params = new JsonObject();
        params.add("bill", bills);
        params.add("cycle", cycles);
        return params;
    }

    public JsonObject del(Backend.Call call) {
        history(call.user(), call.required("appId")).remove(call.required("userNum"));
        return null;
    }

    /** A credit card to repay, with its bill (type "02"). */
    public JsonObject add(Backend.Call call) {
        JsonObject info = call.params.getAsJsonObject("billQueryInfo");
        JsonObject card = new JsonObject();
        String pan = call.required("usr_num");
        card.addProperty("card_number", pan);
        card.addProperty("usr_num", pan);
        card.addProperty("buss_code", call.param("buss_code"));
        card.addProperty("bank", CardHandler.bin(pan)[1]);
        card.addProperty("icon_url", "bank/" + CardHandler.bin(pan)[0] + ".png");
        if (info != null) {
            card.add("billQueryInfo", info);
        }
        if (call.param("remindDay") != null) {
            card.addProperty("remind_day", call.param("remindDay"));
        }
        creditCards(call.user()).put(pan, card);
        return null;
    }

    public JsonObject delete(Backend.Call call) {
        creditCards(call.user()).remove(call.required("usrNum"));
        return null;
    }
}
