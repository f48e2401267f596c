/*
 * Backend stand-in: the sys.* commands (key exchange, device init, client versions, recommended apps,
 * feedback, push tokens, download counts, SMS codes). See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unionpay.stub.jni.StandInCrypto;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SysHandler {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The newest client: its version code and download url; none until a test publishes one. */
    public String latestVersion;
    public String latestUrl;
    /** Apps recommended by sys.recommendation, each as UPDownloadAppInfo reads it. */
    public final List<JsonObject> recommended = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    private final Map<String, String> vids = new HashMap<>();
    private int vidCount;
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    /** The client's session key comes wrapped with the transport key; the message key goes back wrapped with it. */
    public JsonObject getKey(Backend.Call call) {
        String tk = StandInCrypto.decrypt(StandInCrypto.TRANSPORT_KEY, call.required("encryptedTk"));
        if (tk == null) {
            throw Backend.fail("01", "bad session key");
        }
        byte[] messageKey = new byte[16];
        RANDOM.nextBytes(messageKey);
        Backend.Session session = Backend.newSession(messageKey);
        JsonObject params = new JsonObject();
        params.addProperty("encryptedCk", StandInCrypto.encrypt(StandInCrypto.fromHex(tk), StandInCrypto.toHex(messageKey)));
        params.addProperty("uniIdentifier", session.id);
        return params;
    }

    /** Each device gets its own vid on its first init and keeps it; one without an id gets a new one each time. */
    public JsonObject init(Backend.Call call) {
        String device = call.param("deviceId");
        String vid = device == null || device.isEmpty() ? null : vids.get(device);
        if (vid == null) {
            vid = String.format("%08d", ++vidCount);
            vids.put(device, vid);
        }
        String base = System.getProperty(Backend.PROPERTY);
        JsonObject params = new JsonObject();
        params.addProperty("baseUrl", base + "/wallet/");
        params.addProperty("imgFolder", "img/");
        params.addProperty("resVersion", "1");
        params.addProperty("confVersion", "1");
        params.addProperty("uploadSwitch", "1");
        params.addProperty("loginRegex", "");
        params.addProperty("vid", vid);
        params.addProperty("nonLoginId", "N" + vid);
        JsonObject update = update(call.param("clientVersion"));
        if (update != null) {
            params.add("updateInfo", update);
        }
        return params;
    }

    public JsonObject checkVersion(Backend.Call call) {
        JsonObject update = update(call.param("clientVersion"));
        JsonObject params = new JsonObject();
        if (update != null) {
            params.add("updateInfo", update);
        }
        return params;
    }

    /** "1" (may update) when a newer client is published, with its url; nothing when none is. */
    private JsonObject update(String clientVersion) {
        if (latestVersion == null || clientVersion == null || Integer.parseInt(latestVersion) <= Integer.parseInt(clientVersion)) {
            return null;
        }
        JsonObject update = new JsonObject();
        update.addProperty("updateCode", "1");
        update.addProperty("updateDesc", "Version " + latestVersion + " is out.");
        update.addProperty("updateUrl", latestUrl);
        return update;
    }

    /** Pages (from 0, as both recommended-apps pages ask first) of the recommended apps with their download counts so far. */
    public JsonObject recommendation(Backend.Call call) {
        int page = Integer.parseInt(call.required("page"));
        int size = Integer.parseInt(call.required("pageSize"));
        JsonArray results = new JsonArray();
        for (int i = page * size; i < Math.min((page + 1) * size, recommended.size()); i++) {
            JsonObject app = recommended.get(i).deepCopy();
            app.addProperty("downloadtimes", String.valueOf(downloads.getOrDefault(app.get("id").getAsString(), 0)));
            results.add(app);
        }
        boolean more = (page + 1) * size < recommended.size();
        JsonObject params = new JsonObject();
        params.add("results", results);
        params.addProperty("more", more ? "1" : "0");
        params.addProperty("next", String.valueOf(page + 1));
        return params;
    }

    public JsonObject feedback(Backend.Call call) {
        feedback.add(call.required("content"));
        return null;
    }

    /** The push tokens uploaded so far, by the vid they came with. */
    public Map<String, String> deviceTokens() {
        return deviceTokens;
    }

    public JsonObject deviceToken(Backend.Call call) {
        deviceTokens.put(String.valueOf(call.exchange.getRequestHeaders().getFirst("vid")), call.required("deviceToken"));
        return null;
    }

    /** Adds each app's local download count to its total. */
    public JsonObject uploadinfo(Backend.Call call) {
        JsonElement counts = call.params.get("recInfo");
        if (counts != null && counts.isJsonArray()) {
            for (JsonElement count : counts.getAsJsonArray()) {
                String id = count.getAsJsonObject().get("id").getAsString();
                downloads.merge(id, Integer.parseInt(count.getAsJsonObject().get("cnt").getAsString()), Integer::sum);
            }
        }
        return null;
    }

    /** A six-digit code for the mobile; the SMS itself is not sent, smsCode() tells it. */
    public JsonObject sendCode(Backend.Call call) {
        smsCodes.put(call.required("mobile"), String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    /** The code last sent to the mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The session the request names is known (an unknown one already got HTTP 401). */
    public JsonObject checkKey(Backend.Call call) {
        if (call.session == null) {
            throw Backend.fail("01", "no session");
        }
        return null;
    }
}
