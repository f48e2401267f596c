/*
 * Backend stand-in: the brand.* commands of the coupon screens: keeping a brand as a favourite or
 * dropping it, and comments with ratings. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BrandHandler {

    private final Map<Backend.User, Set<String>> favourites = new HashMap<>();
    /** The comments posted on each brand, as they came. */
    public final Map<String, List<JsonObject>> comments = new HashMap<>();

    Set<String> favourites(Backend.User user) {
        Set<String> set = favourites.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(user, set);
        }
        return set;
    }

    /** accTp "1" keeps the brand ("0" newly kept, "1" kept already); "0" drops it ("3"). */
    public JsonObject app_favorBrand(Backend.Call call) {
        String brandId = call.required("brandId");
        Set<String> set = favourites(call.user());
        String result = "1".equals(call.required("accTp")) ? (set.add(brandId) ? "0" : "1") : (set.remove(brandId) ? "3" : "2");
        JsonObject params = new JsonObject();
        params.addProperty("favorResult", result);
        return params;
    }

    public JsonObject app_newCommentsBrand(Backend.Call call) {
        call.user();
        String brandId = call.required("brandId");
        if (!comments.containsKey(brandId)) {
            comments.put(brandId, new ArrayList<JsonObject>());
        }
        comments.get(brandId).add(call.params);
        return null;
    }
}
