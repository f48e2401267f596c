/*
 * Stand-in for SpecialMapDecor of the modified Gson the app was built with (no served Gson has it): a map
 * field whose entries stand in the request as top-level parameters, in a query (UPWalletReqParam) and in
 * JSON (com.unionpay.gson.CallbackGson flattens it into the object that holds it).
 */
package com.google.gson;

import java.util.HashMap;
import java.util.Set;

public final class SpecialMapDecor {

    private final HashMap<String, Object> map;

    public SpecialMapDecor(HashMap<String, Object> map) {
        this.map = map;
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Object get(String key) {
        return map.get(key);
    }
}
