/*
 * Stand-in for the older server's user commands: logout ends the user's session on the server.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class Client3UserHandler {

    public JsonObject logout(Backend.Call call) {
        call.user();
        call.session.user = null;
        return null;
    }
}
