/*
 * Backend stand-in: the bill.* commands of the coupon screens: merchant categories (each with its
 * types) and a brand's detail (the user's favourite mark, which ratings it takes). See Backend for how
 * commands reach it. For the mine and payment screens: the cards a ticket is bound to (billCardList).
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class BillHandler {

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
}
