/*
 * Backend stand-in: cloudCard.applyRules, the fields the issuer asks before it makes a cloud (HCE)
 * card of a card: the same holder checks as binding it. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class CloudCardHandler {

    public JsonObject applyRules(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("rules", CardHandler.rules(call.required("pan"), false));
        return params;
    }
}
