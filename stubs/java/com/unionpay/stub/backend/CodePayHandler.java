/*
 * Backend stand-in: codePay.getDefCardNo and codePay.getAuthTranCert, the card a pay code draws on and
 * the one-time transaction certificate a pay code shows (19 digits, new for each request, kept per
 * user for the payment it authorises). See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class CodePayHandler {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The certificate last issued to each user and the card it draws on. */
    public final Map<Backend.User, String[]> certificates = new HashMap<>();

    /** The user's first card that pays, "" when none does. */
    public JsonObject getDefCardNo(Backend.Call call) {
        String pan = "";
        for (JsonObject card : Backend.group(CardHandler.class).cards(call.user())) {
            if (card.has("supPay") && "1".equals(card.get("supPay").getAsString())) {
                pan = card.get("pan").getAsString();
                break;
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("defaultCardNum", pan);
        return params;
    }

    public JsonObject getAuthTranCert(Backend.Call call) {
        String pan = call.required("cardNo");
        Backend.group(CardHandler.class).card(call.user(), pan);
        StringBuilder cert = new StringBuilder("62");
        while (cert.length() < 19) {
            cert.append(RANDOM.nextInt(10));
        }
        certificates.put(call.user(), new String[] { cert.toString(), pan });
        JsonObject params = new JsonObject();
        params.addProperty("tranCertifiate", cert.toString());
        return params;
    }
}
