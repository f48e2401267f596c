/*
 * Stand-in for the older server's settings sync: the user's local data (shortcuts, bills, remind days,
 * local settings), each as the app's JSON object, kept per user and handed back on download.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Client3SyncHandler {
    private final Map<Backend.User, JsonObject> stored = new HashMap<>();

    public JsonObject upload(Backend.Call call) {
        JsonObject data = stored.computeIfAbsent(call.user(), u -> new JsonObject());
        for (Map.Entry<String, JsonElement> entry : call.params.entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        return null;
    }

    public JsonObject download(Backend.Call call) {
        JsonObject data = stored.getOrDefault(call.user(), new JsonObject());
        JsonObject params = new JsonObject();
        JsonArray keys = call.params.has("sync_info") ? call.params.getAsJsonArray("sync_info") : new JsonArray();
        for (JsonElement key : keys) {
            if (data.has(key.getAsString())) {
                params.add(key.getAsString(), data.get(key.getAsString()));
            }
        }
        return params;
    }

    /** What the user last uploaded under the key, or null. */
    public JsonElement stored(Backend.User user, String key) {
        JsonObject data = stored.get(user);
        return data == null ? null : data.get(key);
    }
}
