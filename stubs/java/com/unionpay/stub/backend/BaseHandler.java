/*
 * Backend stand-in: base.sys.getShortcuts, what the home and life tabs show for a city, by type:
 * "1" the life tab's apps, "2" its banners, "3" the home banners, "4" the home shortcuts, "5" the
 * home activities (three pictures), "6" the home's recommended apps. Each entry names an app of the
 * published app list (AppHandler); unless a test publishes its own, every type shows the list's apps.
 * See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class BaseHandler {

    /** Entries a test publishes for a type (the app ids, in order). */
    public final Map<String, String[]> shortcuts = new HashMap<>();

    public JsonObject sys_getShortcuts(Backend.Call call) {
        String type = call.required("type");
        JsonArray list = new JsonArray();
        for (JsonElement element : Backend.group(AppHandler.class).apps) {
            JsonObject app = element.getAsJsonObject();
            String id = app.get("id").getAsString();
            String[] wanted = shortcuts.get(type);
            if (wanted == null || java.util.Arrays.asList(wanted).contains(id)) {
                JsonObject item = new JsonObject();
                item.addProperty("appId", id);
                item.add("appShowName", app.has("showName") ? app.get("showName") : app.get("name"));
                item.addProperty("imageUrl", "shortcut/" + type + "/" + id + ".png");
                list.add(item);
            }
        }
        JsonObject params = new JsonObject();
        params.add("shortcutsList", list);
        return params;
    }
}
