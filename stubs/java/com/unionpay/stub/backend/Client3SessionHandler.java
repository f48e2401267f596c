/*
 * Stand-in for the older server's session commands: the gesture lock switch the user keeps on the server.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Client3SessionHandler {
    private final Map<Backend.User, String> gesture = new HashMap<>();

    public JsonObject gesture(Backend.Call call) {
        String status = call.required("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            throw Backend.fail("301", "bad status");
        }
        gesture.put(call.user(), status);
        return null;
    }

    /** The switch the user last sent ("0" off, "1" on), or null. */
    public String gestureStatus(Backend.User user) {
        return gesture.get(user);
    }
}
