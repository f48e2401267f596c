/*
 * Backend stand-in: the remind.* commands, the user's bill reminders (an app's bill, the day of the
 * month, on or off): list, add (from a payment, with or without its prequery), edit and delete
 * several. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class RemindHandler {

    private final Map<Backend.User, JsonArray> reminders = new HashMap<>();
    private int ids;

    /** The user's reminders, as remind.list answers them. */
    public JsonArray reminders(Backend.User user) {
        return reminders.computeIfAbsent(user, u -> new JsonArray());
    }

    private JsonObject find(Backend.User user, String id) {
        for (JsonElement reminder : reminders(user)) {
            if (reminder.getAsJsonObject().get("id").getAsString().equals(id)) {
                return reminder.getAsJsonObject();
            }
        }
        throw Backend.fail("01", "提醒不存在");
    }

    public JsonObject list(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("reminddays", reminders(call.user()));
        return params;
    }

    /** A reminder of the same app and account (usr_num, where the elements name one) replaces the earlier one. */
    public JsonObject add(Backend.User user, JsonObject reminder) {
        JsonArray list = reminders(user);
        String account = String.valueOf(reminder.getAsJsonObject("elements").get("usr_num"));
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject old = list.get(i).getAsJsonObject();
            if (old.get("appId").getAsString().equals(reminder.get("appId").getAsString())
                    && account.equals(String.valueOf(old.getAsJsonObject("elements").get("usr_num")))) {
                list.remove(i);
            }
        }
        reminder.addProperty("id", String.valueOf(++ids));
        list.add(reminder);
        return reminder;
    }

    public JsonObject add(Backend.Call call) {
        add(call.user(), call.params.getAsJsonObject("remindDay").deepCopy());
        return null;
    }

    public JsonObject edit(Backend.Call call) {
        JsonObject changed = call.params.getAsJsonObject("remindDay");
        JsonObject reminder = find(call.user(), changed.get("id").getAsString());
        for (String key : new String[] {"active", "day"}) {
            reminder.add(key, changed.get(key));
        }
        // the elements given replace their namesakes; the stored ones not given stay
        for (Map.Entry<String, JsonElement> element : changed.getAsJsonObject("elements").entrySet()) {
            reminder.getAsJsonObject("elements").add(element.getKey(), element.getValue());
        }
        return null;
    }

    public JsonObject del(Backend.Call call) {
        for (JsonElement id : call.params.getAsJsonArray("ids")) {
            reminders(call.user()).remove(find(call.user(), id.getAsString()));
        }
        return null;
    }
}
