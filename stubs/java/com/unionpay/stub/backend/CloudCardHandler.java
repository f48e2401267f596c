/*
 * Backend stand-in: cloudCard.applyRules, the fields the issuer asks before it makes a cloud (HCE)
 * card of a card: the same holder checks as binding it; cloudCard.list, the records of the cloud cards
 * the provisioning server (AppgwBase) issued to the user. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class CloudCardHandler {

    public JsonObject applyRules(Backend.Call call) {
        JsonObject params = new JsonObject();
        String pan = call.required("pan");
        com.google.gson.JsonArray rules = CardHandler.rules(pan, false);
        // a debit card has no CVN2: its holder is checked with the card's PIN
        if ("01".equals(CardHandler.bin(pan)[2])) {
            CardHandler.rule(rules, "pin", "pin", "密码", null);
        }
        params.add("rules", rules);
        return params;
    }

    /** The user is the one the wallet's HCE client applies for cards as. */
    public JsonObject list(Backend.Call call) throws Exception {
        JsonObject params = new JsonObject();
        params.add("cards", AppgwBase.records(call.param("userId")));
        return params;
    }
}
