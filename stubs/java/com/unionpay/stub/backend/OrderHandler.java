/*
 * Backend stand-in: the order.* commands, the user's orders (what jiaofei.prepay and transfer.prepay
 * make): the filters (apps, states), a page of orders by app, state and month, an order's detail,
 * paying an order again, and the pay plug-in's notice that the order of a tn is paid (order.paid).
 * See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderHandler {

    private final Map<Backend.User, List<JsonObject>> orders = new HashMap<>();
    private int ids;

    private static JsonArray types(String[][] rows) {
        JsonArray types = new JsonArray();
        for (String[] row : rows) {
            JsonObject type = new JsonObject();
            type.addProperty("code", row[0]);
            type.addProperty("name", row[1]);
            types.add(type);
        }
        return types;
    }

    /** A new order of the user (none: a guest's, kept nowhere): app "01" public payment, "02" transfer; state "01" unpaid. */
    public JsonObject add(Backend.User user, String title, String amount, String app) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(++ids));
        order.addProperty("tn", String.format("TN%010d", ids));
        order.addProperty("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        order.addProperty("orderStatus", "01");
        order.addProperty("quickPay", "0");
        order.addProperty("amount", amount);
        order.addProperty("title", title);
        order.addProperty("orderType", "10" + app);
        if (user != null) {
            orders.computeIfAbsent(user, u -> new ArrayList<>()).add(0, order);
        }
        return order;
    }

    /** The user's orders, newest first. */
    public List<JsonObject> list(Backend.User user) {
        return orders.getOrDefault(user, new ArrayList<>());
    }

    public JsonObject condition(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("app", types(new String[][] {{"00", "全部"}, {"01", "公共缴费"}, {"02", "转账"}}));
        params.add("orderStatus", types(new String[][] {{"00", "全部"}, {"01", "待支付"}, {"02", "已支付"}}));
        params.add("billTp", new JsonArray());
        return params;
    }

    private static boolean all(String wanted) {
        return wanted == null || wanted.isEmpty() || "00".equals(wanted) || "0".equals(wanted);
    }

    public JsonObject list(Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders.getOrDefault(call.user(), new ArrayList<>())) {
            String app = call.param("app_id"), state = call.param("order_status"), month = call.param("month");
            if ((all(app) || order.get("orderType").getAsString().endsWith(app))
                    && (all(state) || state.equals(order.get("orderStatus").getAsString()))
                    && (all(month) || order.get("orderTime").getAsString().startsWith(month))) {
                found.add(order);
            }
        }
        int size = Integer.parseInt(call.required("length")), page = Integer.parseInt(call.required("start_idx"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", page);
        params.addProperty("pageSize", size);
        params.addProperty("totalPage", Math.max(1, (found.size() + size - 1) / size));
        params.add("uporders", list);
        return params;
    }

    private JsonObject order(Backend.User user, String id) {
        for (JsonObject order : orders.getOrDefault(user, new ArrayList<>())) {
            if (order.get("orderId").getAsString().equals(id)) {
                return order;
            }
        }
        throw Backend.fail("01", "订单不存在");
    }

    public JsonObject detail(Backend.Call call) {
        JsonObject order = order(call.user(), call.required("order_id"));
        JsonObject params = new JsonObject();
        params.add("form", JiaofeiHandler.biz("", "prepay", JiaofeiHandler.item("string", "", "订单", order.get("title").getAsString()),
                JiaofeiHandler.item("hidden", "amount", "", order.get("amount").getAsString())).get("form"));
        params.add("orderStatus", order.get("orderStatus"));
        return params;
    }

    /** The pay plug-in paid the order of the tn: state "02" paid. */
    public JsonObject paid(Backend.Call call) {
        for (List<JsonObject> list : orders.values()) {
            for (JsonObject order : list) {
                if (order.get("tn").getAsString().equals(call.required("tn"))) {
                    order.addProperty("orderStatus", "02");
                }
            }
        }
        return null;
    }

    public JsonObject pay(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.addProperty("tn", add(call.user(), "缴费提醒", call.param("amount"), "01").get("tn").getAsString());
        return params;
    }
}
