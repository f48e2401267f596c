/*
 * Stand-in for the older server's system commands ("sys.*" of UPMessageFactory other than the key
 * exchange): SMS codes for a mobile number (not sent; smsCode() tells the last one), and the city
 * nearest to a place ("lat,lng") among the cities it knows.
 */
package com.unionpay.stub.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class Client3SysHandler {
    private static final Random RANDOM = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();

    /** name, latitude, longitude */
    static final String[][] CITIES = {
        {"Shanghai", "31.2304", "121.4737"}, {"Beijing", "39.9042", "116.4074"}, {"Guangzhou", "23.1291", "113.2644"},
        {"Shenzhen", "22.5431", "114.0579"}, {"Hangzhou", "30.2741", "120.1551"},
    };

    static String[] nearestCity(String latLng) {
        String[] at = latLng == null ? new String[0] : latLng.split(",");
        if (at.length < 2) {
            throw Backend.fail("301", "missing latLng");
        }
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        String[] nearest = CITIES[0];
        for (String[] city : CITIES) {
            if (Math.hypot(lat - Double.parseDouble(city[1]), lng - Double.parseDouble(city[2]))
                    < Math.hypot(lat - Double.parseDouble(nearest[1]), lng - Double.parseDouble(nearest[2]))) {
                nearest = city;
            }
        }
        return nearest;
    }

    public com.google.gson.JsonObject getlocation(Backend.Call call) {
        com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.addProperty("city", nearestCity(call.required("latLng"))[0]);
        return params;
    }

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
