/*
 * Backend stand-in: point.deductTransList and point.deduction, paying a card's spending with the
 * user's points (100 points a yuan, kept in the profile's "pointAt"). See Backend for how commands
 * reach it.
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
            item.addProperty("deductionStatus", deducted.contains(trans.get("rowKey").getAsString()) ? "1" : "0");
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
}
