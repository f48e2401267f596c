/*
 * Backend stand-in: point.deductTransList and point.deduction, paying a card's spending with the
 * user's points (100 points a yuan, kept in the profile's "pointAt"). See Backend for how commands
 * reach it. For the mine screens: the institutions whose points the user holds (accessInstiList,
 * instiPointAt), an institution's point transactions (all, obtained, used; transList) and the point
 * level settings (pointList, setPointLvl).
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unionpay.stub.card.StandInBank;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PointHandler {

    private final Set<String> deducted = new HashSet<>();
    /** Institution id, type, name, points. */
    private static final String[][] INSTITUTIONS = {{"I01", "2", "工商银行积分", "12000"}, {"I02", "2", "招商银行积分", "3600"}};
    /** The user's level setting of each institution ("1" basic, "2" full). */
    private final java.util.Map<Backend.User, java.util.Map<String, String>> levels = new java.util.HashMap<>();
    /** The point transactions of an institution: merchant, points (+ obtained, - used), date. */
    public final java.util.Map<String, String[][]> pointTransactions = new java.util.HashMap<>();

    private static long points(Backend.User user) {
        return user.profile.has("pointAt") ? Long.parseLong(user.profile.get("pointAt").getAsString()) : 0;
    }

    /** The card's spending, newest first, with what the points can pay of each. */
    public JsonObject deductTransList(Backend.Call call) {
        String pan = call.required("cardNo");
        Backend.group(CardHandler.class).card(call.user(), pan);
        List<JsonObject> spending = new ArrayList<>();
        for (JsonObject trans : Backend.group(AccountHandler.class).transactions(pan)) {
            if ("02".equals(trans.get("type").getAsString())) {
                spending.add(0, trans);
            }
        }
        int size = Integer.parseInt(call.required("pageSize"));
        int page = Math.max(1, Integer.parseInt(call.required("currentPage")));
        long points = points(call.user());
        JsonArray list = new JsonArray();
        for (JsonObject trans : spending.subList(Math.min(spending.size(), (page - 1) * size), Math.min(spending.size(), page * size))) {
            long cents = trans.get("transAmount").getAsLong();
            String time = trans.get("transTime").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("transId", trans.get("rowKey").getAsString());
            item.addProperty("oppName", trans.get("mchntCnAbbr").getAsString());
            item.addProperty("transValue", String.format("%d.%02d", cents / 100, cents % 100));
            item.addProperty("transDate", time.substring(0, 8));
            item.addProperty("transTime", time.substring(8));
            item.addProperty("transType", "消费");
            // 00: not yet paid with points, 02: paid (01 processing and 03 failed do not occur here)
            item.addProperty("deductionStatus", deducted.contains(trans.get("rowKey").getAsString()) ? "02" : "00");
            long payable = Math.min(cents, points);
            item.addProperty("deductionMoney", String.format("%d.%02d", payable / 100, payable % 100));
            list.add(item);
        }
        JsonObject params = new JsonObject();
        params.add("deductTransList", list);
        params.addProperty("currentPage", page);
        params.addProperty("totalPage", Math.max(1, (spending.size() + size - 1) / size));
        return params;
    }

    /** The holder's name must be the card's; the points pay the amount once. */
    public JsonObject deduction(Backend.Call call) {
        Backend.User user = call.user();
        String pan = call.required("cardNo");
        Backend.group(CardHandler.class).card(user, pan);
        StandInBank.Account account = StandInBank.account(pan);
        if (account == null || !account.holderName.equals(call.param("realName"))) {
            throw Backend.fail("51", "持卡人姓名不符");
        }
        String transId = call.required("transId");
        if (!deducted.add(transId)) {
            throw Backend.fail("52", "该笔交易已抵扣");
        }
        long cost = Math.round(Double.parseDouble(call.required("pointNum")) * 100);
        if (cost > points(user)) {
            deducted.remove(transId);
            throw Backend.fail("53", "积分不足");
        }
        user.profile.addProperty("pointAt", String.valueOf(points(user) - cost));
        return null;
    }

    private static JsonObject institution(String[] row) {
        JsonObject insti = new JsonObject();
        insti.addProperty("accessInstiId", row[0]);
        insti.addProperty("accessInstiTp", row[1]);
        insti.addProperty("accessInstiNm", row[2]);
        insti.addProperty("pointUseChannel", "01");
        insti.addProperty("instiPointAt", row[3]);
        return insti;
    }

    public JsonObject accessInstiList(Backend.Call call) {
        call.user();
        JsonArray list = new JsonArray();
        for (String[] row : INSTITUTIONS) {
            list.add(institution(row));
        }
        JsonObject params = new JsonObject();
        params.add("accessInsti", list);
        return params;
    }

    public JsonObject instiPointAt(Backend.Call call) {
        call.user();
        JsonObject params = new JsonObject();
        for (String[] row : INSTITUTIONS) {
            if (row[0].equals(call.param("accessInstiId"))) {
                params.addProperty("accessInstiId", row[0]);
                params.addProperty("instiPointAt", row[3]);
            }
        }
        return params;
    }

    /** pointUseType "00" all, "01" obtained, "02" used. */
    public JsonObject transList(Backend.Call call) {
        call.user();
        String type = call.param("pointUseType");
        JsonArray list = new JsonArray();
        for (String[] row : pointTransactions.getOrDefault(call.param("accessInstiId"), new String[0][])) {
            boolean obtained = !row[1].startsWith("-");
            if ("00".equals(type) || "01".equals(type) == obtained) {
                JsonObject trans = new JsonObject();
                trans.addProperty("mchntNm", row[0]);
                trans.addProperty("transPointNum", row[1]);
                trans.addProperty("originTransPointNum", row[1]);
                trans.addProperty("pointUseDt", row[2]);
                trans.addProperty("pointUseType", obtained ? "01" : "02");
                trans.addProperty("pointUseChannel", "01");
                trans.addProperty("remark", "");
                list.add(trans);
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", 1);
        params.addProperty("totalPage", 1);
        params.add("pointTransList", list);
        return params;
    }

    /** The level setting of each institution: charaAcctTp is the level offered, accessInstiOnLvl whether it is on. */
    public JsonObject pointList(Backend.Call call) {
        java.util.Map<String, String> set = levels.computeIfAbsent(call.user(), u -> new java.util.HashMap<>());
        JsonArray list = new JsonArray();
        for (String[] row : INSTITUTIONS) {
            JsonObject item = institution(row);
            item.addProperty("charaAcctTp", "2");
            item.addProperty("accessInstiOnLvl", "2".equals(set.get(row[1])) ? "1" : "0");
            list.add(item);
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", 1);
        params.addProperty("totalPage", 1);
        params.add("list", list);
        return params;
    }

    public JsonObject setPointLvl(Backend.Call call) {
        levels.computeIfAbsent(call.user(), u -> new java.util.HashMap<>()).put(call.required("instiCode"), call.required("levelCode"));
        JsonObject params = new JsonObject();
        params.addProperty("accessInstiId", "");
        params.addProperty("instiPointAt", "0");
        return params;
    }

    /** The level the user set for an institution type, null when none. */
    public String level(Backend.User user, String institution) {
        return levels.getOrDefault(user, new java.util.HashMap<>()).get(institution);
    }
}
