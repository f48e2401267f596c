/*
 * Backend stand-in: the log.* commands. log.crash takes a crash report of the client; reports are
 * kept by their md5, so a report sent twice is stored once.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LogHandler {

    /** The reports received, log text by md5. */
    public final Map<String, String> crashes = new LinkedHashMap<>();

    public JsonObject crash(Backend.Call call) {
        String log = call.required("log");
        crashes.put(call.required("md5"), log);
        return null;
    }
}
