/*
 * Stand-in for the older server's system commands ("sys.*" of UPMessageFactory other than the key
 * exchange): SMS codes for a mobile number (not sent; smsCode() tells the last one), and the city
 * nearest to a place ("lat,lng") among the cities it knows, and the ATMs within a distance of a place.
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

    /** id, name, address, latitude, longitude */
    static final String[][] ATMS = {
        {"a01", "Bank of Shanghai ATM", "10 Nanjing Road", "31.2352", "121.4760"},
        {"a02", "ICBC ATM", "20 Tibet Road", "31.2330", "121.4730"},
        {"a03", "Bank of China ATM", "30 Zhongshan Road", "31.2395", "121.4890"},
        {"a04", "CMB ATM", "40 Huaihai Road", "31.2160", "121.4610"},
    };

    /** The ATMs within "scope" metres of latLng, and the place itself as "plain_latLng". */
    public com.google.gson.JsonObject getlocationinfo(Backend.Call call) {
        String latLng = call.required("latLng");
        String[] at = latLng.split(",");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        double scope = Double.parseDouble(call.param("scope") == null ? "2000" : call.param("scope"));
        com.google.gson.JsonArray results = new com.google.gson.JsonArray();
        for (String[] atm : ATMS) {
            double dLat = Math.toRadians(Double.parseDouble(atm[3]) - lat);
            double dLng = Math.toRadians(Double.parseDouble(atm[4]) - lng) * Math.cos(Math.toRadians(lat));
            if (6371000 * Math.hypot(dLat, dLng) <= scope) {
                com.google.gson.JsonObject item = new com.google.gson.JsonObject();
                item.addProperty("", atm[0]);
                item.addProperty("name", atm[1]);
                item.addProperty("address", atm[2]);
                item.addProperty("latLng", atm[3] + "," + atm[4]);
                results.add(item);
            }
        }
        com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.addProperty("plain_latLng", latLng);
        params.add("results", results);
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
