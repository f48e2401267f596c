/*
 * Backend stand-in: the user.* commands (login and logout on the session, profile, password, security
 * question, mobile numbers, messages, payee name). Users come from Backend.addUser. See Backend for how
 * commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserHandler {

    private final Map<Backend.User, List<JsonObject>> messages = new HashMap<>();
    private final Map<Backend.User, String> answers = new HashMap<>();
    private int messageIds;

    private static void checkPassword(Backend.User user, String password) {
        if (user == null || !user.password.equals(password)) {
            throw Backend.fail("01", "Wrong user name or password");
        }
    }

    /** The login name is the user name or a mobile number the user logs in with. */
    public JsonObject newLogin(Backend.Call call) {
        String name = call.required("loginName");
        Backend.User user = Backend.user(name);
        if (user == null) {
            for (Backend.User other : Backend.users()) {
                if (name.equals(other.profile.get("loginMobile").getAsString())) {
                    user = other;
                }
            }
        }
        checkPassword(user, call.param("password"));
        if (call.session == null) {
            throw Backend.fail("01", "no session");
        }
        call.session.user = user;
        JsonObject params = new JsonObject();
        params.add("userInfo", user.profile);
        params.addProperty("messageNum", String.valueOf(messages(user).size()));
        return params;
    }

    public JsonObject newGet(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("userInfo", call.user().profile);
        return params;
    }

    public JsonObject question(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("securityQues", call.user().profile.get("securityQues"));
        return params;
    }

    /** The welcome line, sent as securityInfo. */
    public JsonObject update(Backend.Call call) {
        call.user().profile.addProperty("welcomeInfo", call.param("securityInfo"));
        return null;
    }

    public JsonObject chngPwd(Backend.Call call) {
        Backend.User user = call.user();
        checkPassword(user, call.param("oldPassword"));
        user.password = call.required("newPassword");
        return null;
    }

    /** A question already set must be answered before it is replaced. */
    public JsonObject chngSecurity(Backend.Call call) {
        Backend.User user = call.user();
        checkPassword(user, call.param("password"));
        if (answers.containsKey(user) && !answers.get(user).equals(call.param("answer"))) {
            throw Backend.fail("02", "Wrong answer to the security question");
        }
        user.profile.addProperty("securityQues", call.required("newQuestion"));
        answers.put(user, call.required("newAnswer"));
        return null;
    }

    public JsonObject chngMobile(Backend.Call call) {
        Backend.User user = call.user();
        checkPassword(user, call.param("password"));
        if (!user.profile.get("mobile").getAsString().equals(call.param("oldMobile"))) {
            throw Backend.fail("02", "The mobile number does not match");
        }
        user.profile.addProperty("mobile", call.required("mobilePhone"));
        return null;
    }

    /** The password of the given user name (the gesture settings ask for it again). */
    public JsonObject check(Backend.Call call) {
        checkPassword(Backend.user(call.required("username")), call.param("password"));
        return null;
    }

    /** The login mobile, proved by the code sys.sendCode sent to it. */
    public JsonObject fillLoginMobile(Backend.Call call) {
        Backend.User user = call.user();
        String mobile = call.required("loginMobile");
        if (!call.required("smsCode").equals(Backend.group(SysHandler.class).smsCode(mobile))) {
            throw Backend.fail("02", "Wrong SMS code");
        }
        user.profile.addProperty("loginMobile", mobile);
        return null;
    }

    public JsonObject logout(Backend.Call call) {
        if (call.session != null) {
            call.session.user = null;
        }
        return null;
    }

    public JsonObject getName(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.add("name", call.user().profile.get("payeeName"));
        return params;
    }

    public JsonObject setName(Backend.Call call) {
        call.user().profile.addProperty("payeeName", call.required("name"));
        return null;
    }

    /** Sends the user a message (other groups' commands do, e.g. on a payment). */
    public void addMessage(Backend.User user, String title, String content, String date) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(++messageIds));
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("date", date);
        messages(user).add(0, message);
    }

    private List<JsonObject> messages(Backend.User user) {
        return messages.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /** Newest first, maxCount of those older than lastDate (all when it is empty). */
    public JsonObject msg(Backend.Call call) {
        List<JsonObject> all = messages(call.user());
        String lastDate = call.param("lastDate");
        int max = Integer.parseInt(call.required("maxCount"));
        JsonArray page = new JsonArray();
        for (JsonObject message : all) {
            if (page.size() < max && (lastDate == null || lastDate.isEmpty() || message.get("date").getAsString().compareTo(lastDate) < 0)) {
                page.add(message);
            }
        }
        JsonObject params = new JsonObject();
        params.add("messages", page);
        params.addProperty("tatalCount", String.valueOf(all.size()));
        if (!all.isEmpty()) {
            params.add("newest_ts", all.get(0).get("date"));
        }
        return params;
    }

    public JsonObject delMsg(Backend.Call call) {
        List<String> ids = new ArrayList<>();
        if (call.params.has("ids")) {
            for (JsonElement id : call.params.getAsJsonArray("ids")) {
                ids.add(id.getAsString());
            }
        }
        messages(call.user()).removeIf(m -> ids.contains(m.get("id").getAsString()));
        return null;
    }
}
