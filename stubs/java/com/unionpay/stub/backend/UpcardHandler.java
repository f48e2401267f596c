/*
 * Part of the backend stand-in: the wallet's IC card commands upcard.balanceEnquiry, upcard.load and
 * upcard.loadNotify, answered by the issuer host.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class UpcardHandler {

    private static JsonObject answer(IssuerHost.Result result, JsonObject params) {
        if (!"00".equals(result.resp)) {
            throw Backend.fail(result.resp, result.msg);
        }
        return params;
    }

    public JsonObject balanceEnquiry(Backend.Call call) {
        IssuerHost.Result result = IssuerHost.balance(call.param("csn"), call.param("pan"), call.param("upcardPin"));
        JsonObject params = new JsonObject();
        params.addProperty("balance", result.balance);
        // the account balance is the available one: the stand-in bank holds no amount back
        params.addProperty("balance_at", result.balance);
        return answer(result, params);
    }

    public JsonObject load(Backend.Call call) {
        IssuerHost.Result result = IssuerHost.load(call.param("csn"), call.param("pan"), call.param("upcardPin"),
                call.param("orderAmount"), call.param("iccData"));
        JsonObject params = new JsonObject();
        params.addProperty("iccData", result.iccData);
        params.addProperty("qn", result.qn);
        params.addProperty("msg", result.msg);
        return answer(result, params);
    }

    public JsonObject loadNotify(Backend.Call call) {
        return answer(IssuerHost.loadNotify(call.param("qn")), null);
    }
}
