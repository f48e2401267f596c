/*
 * Backend stand-in: the jiaofei.* commands of the bill payments. citylist and biz give the cities a
 * payment serves and the billers there, each with its form; prequery takes a form and answers a query
 * number, resultQuery answers the bill found for it (a form to pay: what is due, the amount), prepay
 * makes the order the pay plug-in pays (its tn; the order shows in order.list), prepay2 the order of a
 * credit card repayment. Mobile top-up ("C1")
 * answers the carrier and the amounts on offer; traffic fines ("F1") the fines of the car. See Backend
 * for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class JiaofeiHandler {

    /** City code, name, pinyin. */
    private static final String[][] CITIES = {{"310000", "上海", "shanghai"}, {"110000", "北京", "beijing"}};
    /** What is due on a utility account, in cents; a test may set it. */
    public final Map<String, Integer> dues = new HashMap<>();
    private final Map<String, JsonObject> queries = new HashMap<>();
    private int numbers;

    static JsonObject item(String type, String name, String label, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("name", name);
        item.addProperty("label", label);
        item.addProperty("value", value);
        return item;
    }

    static JsonObject biz(String code, String action, JsonObject... items) {
        JsonObject biz = new JsonObject();
        biz.addProperty("code", code);
        biz.addProperty("action", action);
        JsonArray form = new JsonArray();
        for (JsonObject item : items) {
            form.add(item);
        }
        biz.add("form", form);
        return biz;
    }

    public JsonObject citylist(Backend.Call call) {
        JsonArray areas = new JsonArray();
        for (String[] city : CITIES) {
            JsonObject area = new JsonObject();
            area.addProperty("code", city[0]);
            area.addProperty("name", city[1]);
            area.addProperty("pinyin", city[2]);
            areas.add(area);
        }
        JsonObject params = new JsonObject();
        params.add("areas", areas);
        return params;
    }

    /** The billers of the payment in the city: the business code plus the city; the form asks the account. */
    public JsonObject biz(Backend.Call call) {
        String type = call.required("type");
        String city = call.required("area_code");
        JsonArray categories = new JsonArray();
        String[][] billers = "F1".equals(type) ? new String[][] {{"交警罚款", type + "-" + city}}
                : new String[][] {{"自来水公司", type + "-" + city + "-1"}, {"市北水务", type + "-" + city + "-2"}};
        for (String[] biller : billers) {
            JsonObject category = new JsonObject();
            category.addProperty("name", biller[0]);
            category.addProperty("code", biller[1]);
            JsonObject biz = "F1".equals(type)
                    ? biz(biller[1], "prequery", item("text", "usr_num", "车牌号", ""),
                            item("text", "car_identify_num", "车架号后六位", ""), item("text", "violate_engine_num", "发动机号后六位", ""))
                    : biz(biller[1], "prequery", item("text", "usr_num", "户号", ""));
            category.addProperty("biz", biz.toString());
            categories.add(category);
        }
        JsonObject params = new JsonObject();
        params.add("categories", categories);
        return params;
    }

    public JsonObject prequery(Backend.Call call) {
        String qn = String.format("%08d", ++numbers);
        queries.put(qn, call.params.deepCopy());
        JsonObject params = new JsonObject();
        params.addProperty("qn", qn);
        return params;
    }

    public JsonObject resultQuery(Backend.Call call) {
        JsonObject query = queries.get(call.required("qn"));
        if (query == null) {
            throw Backend.fail("01", "查询结果不存在");
        }
        String code = query.get("buss_code").getAsString();
        String account = query.has("usr_num") ? query.get("usr_num").getAsString() : "";
        JsonObject biz;
        if ("C1".equals(code)) {
            JsonObject amount = item("bill", "amount", "充值金额", "");
            JsonArray options = new JsonArray();
            for (String[] option : new String[][] {{"3000", "30元", "29.90"}, {"5000", "50元", "49.80"}, {"10000", "100元", "99.50"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("value", option[0]);
                o.addProperty("label", option[1]);
                o.addProperty("amount", option[2]);
                options.add(o);
            }
            amount.add("options", options);
            biz = biz(code, "prepay", item("string", "carrier", "运营商", "中国移动"), amount);
        } else if (code.startsWith("F1")) {
            biz = biz(code, "prepay", item("string", "", "罚单", account + " 违章停车 1 笔"),
                    item("hidden", "amount", "", "200.00"), item("hidden", "usr_num", "", account));
        } else {
            int due = dues.getOrDefault(account, 5630);
            if (due == 0) {
                throw Backend.fail("02", "该户号暂无欠费");
            }
            biz = biz(code, "prepay", item("string", "", "户号", account),
                    item("string", "", "应缴金额", String.format("%.2f元", due / 100.0)),
                    item("hidden", "amount", "", String.format("%.2f", due / 100.0)), item("hidden", "usr_num", "", account));
        }
        JsonObject params = new JsonObject();
        params.add("biz", biz);
        return params;
    }

    /** The order of the bill; the pay plug-in pays its tn. */
    public JsonObject prepay(Backend.Call call) {
        JsonObject order = call.params.has("uporder") ? call.params.getAsJsonObject("uporder") : call.params;
        String title = order.has("appName") ? order.get("appName").getAsString() : call.param("buss_code");
        String amount = call.param("amount") == null ? "0" : call.param("amount");
        JsonObject params = new JsonObject();
        params.addProperty("tn", Backend.group(OrderHandler.class).add(call.session == null ? null : call.session.user, title, amount, "01").get("tn").getAsString());
        return params;
    }

    /** A credit card repayment's order (the card and amount of the bill query info). */
    public JsonObject prepay2(Backend.Call call) {
        JsonObject info = call.params.getAsJsonObject("billQueryInfo");
        String pan = info == null || !info.has("usr_num") ? call.required("usr_num") : info.get("usr_num").getAsString();
        JsonObject order = Backend.group(OrderHandler.class).add(call.session == null ? null : call.session.user,
                "信用卡还款(" + pan.substring(pan.length() - 4) + ")", call.required("amount"), "01");
        JsonObject params = new JsonObject();
        params.add("tn", order.get("tn"));
        return params;
    }
}
