/*
 * Stand-in for the older server's order list: the user's orders (top-ups made with the older pages),
 * newest first, filtered by month (yyyyMM), app and status, a page at a time after order_id.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Client3OrderHandler {
    private final Map<Backend.User, List<JsonObject>> orders = new HashMap<>();

    /** Records an order of the user (order_id, order_time yyyyMMddHHmmss, app_id, title, amount, order_status, card_num). */
    void record(Backend.User user, JsonObject order) {
        orders.computeIfAbsent(user, u -> new ArrayList<>()).add(0, order);
    }

    public JsonObject list(Backend.Call call) {
        String month = call.param("month"), app = call.param("app_id"), status = call.param("order_status");
        String after = call.param("order_id");
        int length = Integer.parseInt(call.param("length") == null ? "20" : call.param("length"));
        JsonArray page = new JsonArray();
        boolean skipping = after != null && !after.isEmpty();
        boolean more = false;
        for (JsonObject order : orders.getOrDefault(call.user(), new ArrayList<>())) {
            if ((month != null && !month.isEmpty() && !"0".equals(month) && !order.get("order_time").getAsString().startsWith(month))
                    || (app != null && !app.isEmpty() && !app.equals(order.get("app_id").getAsString()))
                    || (status != null && !status.isEmpty() && !status.equals(order.get("order_status").getAsString()))) {
                continue;
            }
            if (skipping) {
                skipping = !order.get("order_id").getAsString().equals(after);
                continue;
            }
            if (page.size() == length) {
                more = true;
                break;
            }
            page.add(order);
        }
        JsonObject params = new JsonObject();
        params.add("uporders", page);
        params.addProperty("more", more ? "1" : "0");
        params.addProperty("next", "");
        params.addProperty("order_id", page.size() == 0 ? "" : page.get(page.size() - 1).getAsJsonObject().get("order_id").getAsString());
        params.addProperty("", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
