/*
 * Backend stand-in: region.locateCity, which names the service city of a located city name (in
 * Chinese or English, with or without the "市" suffix). See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class RegionHandler {

    public JsonObject locateCity(Backend.Call call) {
        String name = call.required("cityNm").trim();
        name = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        JsonObject params = new JsonObject();
        params.addProperty("cityNm", name);
        params.addProperty("cityCd", "");
        params.addProperty("validIn", "0");
        for (String[] row : ClassificationHandler.CITIES) {
            if (row[1].equals(name) || row[2].equalsIgnoreCase(name)) {
                params.addProperty("cityNm", row[1]);
                params.addProperty("cityCd", row[0]);
                params.addProperty("validIn", "1");
            }
        }
        return params;
    }
}
