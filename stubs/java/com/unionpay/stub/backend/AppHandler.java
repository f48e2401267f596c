/*
 * Backend stand-in: the app.* commands. app.checkVersion answers the version of the wallet's app
 * list and, to a client whose copy is older, the list itself (the same apps the client ships in
 * assets/local_wallet_all_apps).
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class AppHandler {

    /** The published app list and its version; a test may publish another. */
    public String appVersion = "1";
    public JsonArray apps = JsonParser.parseString("["
            + "{\"id\":\"1001\",\"name\":\"Mobile top-up\",\"showName\":\"Top-up\",\"iconUrl\":\"top_up.png\",\"dest\":\"chongzhi\","
            + "\"destPrefix\":\"chongzhi\",\"busCode\":\"C1\",\"needLogin\":\"1\",\"defaultFlag\":\"1\",\"deleteFlag\":\"0\"},"
            + "{\"id\":\"1002\",\"name\":\"Card repayment\",\"showName\":\"Repayment\",\"iconUrl\":\"repay.png\",\"dest\":\"huankuan\","
            + "\"destPrefix\":\"huankuan\",\"busCode\":\"H1\",\"needLogin\":\"1\",\"defaultFlag\":\"1\",\"deleteFlag\":\"0\"},"
            + "{\"id\":\"1003\",\"name\":\"Transfer\",\"showName\":\"Transfer\",\"iconUrl\":\"transfer.png\",\"dest\":\"transfer\","
            + "\"destPrefix\":\"transfer\",\"busCode\":\"T1\",\"needLogin\":\"1\",\"defaultFlag\":\"0\",\"deleteFlag\":\"1\"},"
            + "{\"id\":\"1004\",\"name\":\"Tap card\",\"showName\":\"Tap card\",\"iconUrl\":\"tap_card.png\",\"dest\":\"paipaika\","
            + "\"destPrefix\":\"paipaika\",\"busCode\":\"P1\",\"needLogin\":\"1\",\"defaultFlag\":\"1\",\"deleteFlag\":\"0\"}]")
            .getAsJsonArray();

    public JsonObject checkVersion(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.addProperty("appVersion", appVersion);
        if (!appVersion.equals(call.param("appVersion"))) {
            params.add("appInfos", apps);
        }
        return params;
    }
}
