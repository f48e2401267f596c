/*
 * Stand-in for the older server's filter rules documents: the choices of the benefit list's tabs (bank,
 * business type, sort order) and of the order list's tabs (status, app). Served by Client3Base.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Client3RulesHandler {

    JsonObject rules(String name) {
        JsonObject rules = new JsonObject();
        if ("promotion".equals(name)) {
            rules.add("bank_id", choices("", "All banks", "ICBC", "ICBC", "CMB", "CMB", "BOC", "BOC"));
            rules.add("busi_type", choices("", "All types", "food", "Food", "shop", "Shopping", "fun", "Leisure"));
            rules.add("sort_type", choices("distance", "Nearest", "discount", "Best discount"));
        } else if ("order".equals(name)) {
            rules.add("order_status", choices("", "All orders", "00", "Paid", "01", "Not paid"));
            rules.add("app", choices("", "All apps", "recharge", "Top-up"));
        } else {
            return null;
        }
        return rules;
    }

    private static JsonArray choices(String... keyValues) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < keyValues.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("key", keyValues[i]);
            item.addProperty("value", keyValues[i + 1]);
            array.add(item);
        }
        return array;
    }
}
