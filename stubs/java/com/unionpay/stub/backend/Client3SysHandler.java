/*
 * Stand-in for the older server's system commands ("sys.*" of UPMessageFactory other than the key
 * exchange): SMS codes for a mobile number (not sent; smsCode() tells the last one).
 */
package com.unionpay.stub.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class Client3SysHandler {
    private static final Random RANDOM = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();

    public com.google.gson.JsonObject sendcode(Backend.Call call) {
        smsCodes.put(call.required("mobile_phone"), String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    /** The code last sent to the mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    boolean checkCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.remove(mobile));
    }
}
