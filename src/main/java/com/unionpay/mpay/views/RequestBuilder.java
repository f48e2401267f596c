package com.unionpay.mpay.views;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Writes a request of the pay plug-in that the engine sends whole: its fields in order, as a JSON
 * array.
 */
final class RequestBuilder {

    static String build(String... fields) {
        // The fields keep their order; for example, build("a", "b") gives ["a","b"].
        return new JSONArray(Arrays.asList(fields)).toString();
    }
}
