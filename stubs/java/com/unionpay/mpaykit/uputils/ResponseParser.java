/*
 * Stand-in for the pay plug-in SDK's reply parser: it takes the form fields ("inputs") of the card
 * a reply is about into the order's data. It answers 0, or 2 when the reply holds none.
 */
package com.unionpay.mpaykit.uputils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseParser {

    public static int parse(PayData data, JSONObject reply, boolean wholeOrder) {
        JSONArray inputs = reply == null ? null : reply.optJSONArray("inputs");
        if (inputs == null) {
            return 2;
        }
        data.inputFields = inputs;
        return 0;
    }
}
