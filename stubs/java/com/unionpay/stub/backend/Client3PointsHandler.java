/*
 * Stand-in for the older server's points commands: a user opens points once (password, mobile and SMS
 * code); from then on holds one point per yuan spent with the bound cards' transactions. The query says
 * whether points are still to be opened: need_open_points "1", or "0" with the points.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class Client3PointsHandler {
    private final Set<Backend.User> opened = new HashSet<>();

    private static JsonObject points(Backend.User user) {
        long spent = 0;
        JsonObject params = Backend.group(Client3CardHandler.class).querybillTotal(user);
        spent = params.get("total").getAsLong();
        JsonObject reply = new JsonObject();
        reply.addProperty("name", "Wallet points");
        reply.addProperty("quantity", String.valueOf(spent));
        return reply;
    }

    public JsonObject query(Backend.Call call) {
        Backend.User user = call.user();
        if (!opened.contains(user)) {
            JsonObject params = new JsonObject();
            params.addProperty("need_open_points", "1");
            params.addProperty("need_verify_mobile", "1");
            return params;
        }
        JsonObject params = points(user);
        params.addProperty("need_open_points", "0");
        return params;
    }

    public JsonObject open(Backend.Call call) {
        Backend.User user = call.user();
        if (!user.password.equals(call.required("password"))) {
            throw Backend.fail("01", "Wrong password");
        }
        if (!Backend.group(Client3SysHandler.class).checkCode(call.required("mobile_phone"), call.param("sms_code"))) {
            throw Backend.fail("12", "Wrong SMS code");
        }
        opened.add(user);
        JsonObject params = points(user);
        params.add("failed_cards", new JsonArray());
        return params;
    }
}
