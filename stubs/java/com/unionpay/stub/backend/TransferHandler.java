/*
 * Backend stand-in: the transfer.* commands. inqueryFee tells the fee of a transfer to a debit card
 * (free up to 5,000 yuan, then 0.1 %, at least 2 yuan); prepay makes the transfer's order, whose tn
 * the pay plug-in pays (it shows in order.list as a transfer). See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class TransferHandler {

    private static double yuan(Backend.Call call) {
        try {
            return Double.parseDouble(call.required("amount"));
        } catch (NumberFormatException e) {
            throw Backend.fail("70", "金额有误");
        }
    }

    public JsonObject inqueryFee(Backend.Call call) {
        call.user();
        String[] bin = CardHandler.bin(call.required("pan"));
        if (!"01".equals(bin[2])) {
            throw Backend.fail("71", "该卡不支持转账");
        }
        double amount = yuan(call);
        JsonObject params = new JsonObject();
        params.addProperty("free", amount <= 5000);
        params.addProperty("fee", amount <= 5000 ? "0.00" : String.format("%.2f", Math.max(2, amount / 1000)));
        params.addProperty("useIc", "0");
        return params;
    }

    public JsonObject prepay(Backend.Call call) {
        String pan = call.required("pan");
        CardHandler.bin(pan);
        String title = "转账给" + call.required("name") + "(" + pan.substring(pan.length() - 4) + ")";
        JsonObject order = Backend.group(OrderHandler.class).add(call.user(), title,
                String.format("%.2f", yuan(call)), "02");
        JsonObject params = new JsonObject();
        params.add("tn", order.get("tn"));
        return params;
    }
}
