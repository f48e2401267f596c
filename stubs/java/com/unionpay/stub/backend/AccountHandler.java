/*
 * Backend stand-in: the account.trans.* commands of the card screens (spending categories, a card's
 * transactions by month, the newest ones, credit bill heads). Transactions are what the issuer posts
 * to a card (record); see Backend for how commands reach it. Bookkeeping (the mine screens): entries the
 * user writes by hand (account type "02", keyed by their create time, on a card or cash) are added,
 * changed and deleted, and listed with the cards' transactions of their month; a transaction's detail
 * is found by its row key, and its remark or category may be changed. A card's balance is told to its
 * holder (the reserved mobile, and the PIN when one is sent) by its issuer (StandInBank).
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountHandler {

    /** Spending and income categories: code, name, colour. */
    private static final String[][] TYPES = {{"01", "餐饮", "#F5A623"}, {"02", "购物", "#3E95FF"}, {"03", "交通", "#4A9F41"}};
    private static final String[][] INCOME_TYPES = {{"11", "工资", "#7E57C2"}, {"12", "转账", "#26A69A"}};

    private final Map<String, List<JsonObject>> transactions = new HashMap<>();
    private final Map<Backend.User, List<JsonObject>> entries = new HashMap<>();
    private int rowKeys;

    /**
     * The issuer posts a transaction to a card: time as yyyyMMddHHmmss, amount in cents, the merchant
     * and its category; income is money in.
     */
    public synchronized JsonObject record(String pan, String time, long cents, String merchant, String mccClass, boolean income) {
        JsonObject trans = new JsonObject();
        trans.addProperty("rowKey", String.valueOf(++rowKeys));
        trans.addProperty("accountType", "01");
        trans.addProperty("cardNo", pan);
        trans.addProperty("transTime", time);
        trans.addProperty("transAmount", String.valueOf(cents));
        trans.addProperty("transType", income ? "01" : "02");
        trans.addProperty("type", income ? "01" : "02");
        trans.addProperty("transTypeName", income ? "收入" : "消费");
        trans.addProperty("transStatus", "00");
        trans.addProperty("mchntCnAbbr", merchant);
        trans.addProperty("mccClass", mccClass);
        transactions(pan).add(trans);
        return trans;
    }

    List<JsonObject> transactions(String pan) {
        List<JsonObject> list = transactions.get(pan);
        if (list == null) {
            list = new ArrayList<>();
            transactions.put(pan, list);
        }
        return list;
    }

    /** The card's transactions of the month (yyyyMM), newest first; the card must be the user's. */
    List<JsonObject> month(Backend.User user, String pan, String yearMonth) {
        Backend.group(CardHandler.class).card(user, pan);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject trans : transactions(pan)) {
            if (trans.get("transTime").getAsString().startsWith(yearMonth)) {
                found.add(0, trans);
            }
        }
        return found;
    }

    /** The newest month with a transaction of the card, as yyyyMM; null with none. */
    String lastMonth(String pan) {
        String last = null;
        for (JsonObject trans : transactions(pan)) {
            String month = trans.get("transTime").getAsString().substring(0, 6);
            last = last == null || month.compareTo(last) > 0 ? month : last;
        }
        return last;
    }

    /** The name of a spending category. */
    static String typeName(String code) {
        for (String[] type : TYPES) {
            if (type[0].equals(code)) {
                return type[1];
            }
        }
        return code;
    }

    private static JsonArray classes(String[][] table) {
        JsonArray array = new JsonArray();
        for (String[] row : table) {
            JsonObject item = new JsonObject();
            item.addProperty("code", row[0]);
            item.addProperty("name", row[1]);
            item.addProperty("color", row[2]);
            item.addProperty("icon", "mcc/" + row[0] + ".png");
            array.add(item);
        }
        return array;
    }

    public JsonObject trans_mccClasses(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("types", classes(TYPES));
        params.add("incomeTypes", classes(INCOME_TYPES));
        return params;
    }

    /** The user's own entries, newest first. */
    public List<JsonObject> entries(Backend.User user) {
        return entries.computeIfAbsent(user, u -> new ArrayList<>());
    }

    public JsonObject trans_add_transAccount(Backend.Call call) {
        JsonObject entry = call.params.deepCopy();
        entry.addProperty("rowKey", String.valueOf(++rowKeys));
        entry.addProperty("accountType", "02");
        entry.addProperty("transStatus", "00");
        entries(call.user()).add(0, entry);
        return null;
    }

    /** An entry (by create time) or a card transaction (by row key) takes the fields sent. */
    public JsonObject trans_update_transAccount(Backend.Call call) {
        JsonObject target = find(call.user(), call.param("createTime"), call.param("rowKey"));
        for (Map.Entry<String, JsonElement> field : call.params.entrySet()) {
            if (!field.getKey().equals("userId") && !field.getValue().isJsonNull()) {
                target.add(field.getKey(), field.getValue());
            }
        }
        return null;
    }

    public JsonObject trans_delete_transAccount(Backend.Call call) {
        entries(call.user()).remove(find(call.user(), call.required("createTime"), null));
        return null;
    }

    public JsonObject trans_detail_transAccount(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("transData", find(call.user(), null, call.required("rowKey")));
        return params;
    }

    private JsonObject find(Backend.User user, String createTime, String rowKey) {
        List<JsonObject> all = new ArrayList<>(entries(user));
        for (JsonObject card : Backend.group(CardHandler.class).cards(user)) {
            all.addAll(transactions(card.get("pan").getAsString()));
        }
        for (JsonObject item : all) {
            if (createTime != null && item.has("createTime") && createTime.equals(item.get("createTime").getAsString())
                    || createTime == null && rowKey != null && rowKey.equals(item.get("rowKey").getAsString())) {
                return item;
            }
        }
        throw Backend.fail("01", "记录不存在");
    }

    public JsonObject trans_all_new_transAccount(Backend.Call call) {
        String yearMonth = call.required("year") + call.required("month");
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries(call.user())) {
            if (entry.get("transTime").getAsString().replace("-", "").startsWith(yearMonth)) {
                list.add(entry);
            }
        }
        for (JsonElement pan : call.params.getAsJsonArray("pans")) {
            for (JsonObject trans : month(call.user(), pan.getAsString(), yearMonth)) {
                list.add(trans);
            }
        }
        JsonObject params = new JsonObject();
        params.add("accountList", list);
        return params;
    }

    /** queryType "00" is the asked month; "01" the current bill, the card's newest month. */
    public JsonObject trans_monthBill_transAccount(Backend.Call call) {
        String pan = call.required("pan");
        String yearMonth = "01".equals(call.param("queryType")) ? lastMonth(pan) : call.required("year") + call.required("month");
        JsonArray list = new JsonArray();
        for (JsonObject trans : yearMonth == null ? new ArrayList<JsonObject>() : month(call.user(), pan, yearMonth)) {
            list.add(trans);
        }
        JsonObject params = new JsonObject();
        params.add("monthBills", list);
        return params;
    }

    /** The newest spending of the asked cards, newest first, at most five. */
    public JsonObject trans_bigData_transAccount(Backend.Call call) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement pan : call.params.getAsJsonArray("pans")) {
            Backend.group(CardHandler.class).card(call.user(), pan.getAsString());
            all.addAll(transactions(pan.getAsString()));
        }
        all.sort((a, b) -> b.get("transTime").getAsString().compareTo(a.get("transTime").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject trans : all.subList(0, Math.min(5, all.size()))) {
            list.add(trans);
        }
        JsonObject params = new JsonObject();
        params.add("accountList", list);
        return params;
    }

    /** Each asked credit card's bill: its newest month's spending, due on the 5th of the month after. */
    public JsonObject trans_billHead_transAccount(Backend.Call call) {
        JsonArray heads = new JsonArray();
        for (JsonElement element : call.params.getAsJsonArray("listCards")) {
            String pan = element.getAsString();
            String month = lastMonth(pan);
            if (month == null) {
                continue;
            }
            long due = 0;
            for (JsonObject trans : month(call.user(), pan, month)) {
                due += "02".equals(trans.get("type").getAsString()) ? trans.get("transAmount").getAsLong() : 0;
            }
            int next = Integer.parseInt(month.substring(4)) % 12 + 1;
            String dueYear = next == 1 ? String.valueOf(Integer.parseInt(month.substring(0, 4)) + 1) : month.substring(0, 4);
            JsonObject head = new JsonObject();
            head.addProperty("cardNo", pan);
            head.addProperty("tranYM", month.substring(2));
            head.addProperty("date", month + "01");
            head.addProperty("amountFlag", "0");
            head.addProperty("amount", String.valueOf(due));
            head.addProperty("dueAmount", String.valueOf(due));
            head.addProperty("minAmount", String.valueOf(due / 10));
            head.addProperty("dueDate", dueYear + String.format("%02d", next) + "05");
            head.addProperty("notOutAmount", "0");
            head.addProperty("freeInterest", "50");
            head.addProperty("cardLimit", "5000000");
            heads.add(head);
        }
        JsonObject params = new JsonObject();
        params.add("creditHeaders", heads);
        return params;
    }

    /** The holder's facts a balance query asks: the reserved mobile (the element string's first place). */
    public JsonObject trans_balance_queryElements(Backend.Call call) {
        Backend.group(CardHandler.class).card(call.user(), call.required("cardNo"));
        JsonObject params = new JsonObject();
        params.addProperty("element", "10000");
        return params;
    }

    public JsonObject trans_balance_query(Backend.Call call) {
        String pan = call.required("cardNo");
        Backend.group(CardHandler.class).card(call.user(), pan);
        com.unionpay.stub.card.StandInBank.Account account = com.unionpay.stub.card.StandInBank.account(pan);
        String pin = call.param("pin");
        if (account == null || !account.msisdn.equals(call.param("mobile"))
                || pin != null && !pin.isEmpty() && !com.unionpay.stub.jni.StandInCrypto.pinBlock(account.pin, pan).equals(pin)) {
            throw Backend.fail("51", "持卡人信息有误");
        }
        JsonObject params = new JsonObject();
        params.addProperty("balance", String.valueOf(account.balance));
        return params;
    }
}
