/*
 * Backend stand-in: the brand.* commands of the coupon screens: keeping a brand as a favourite or
 * dropping it, and comments with ratings; the user's favourite brands (favorBrandList, mine screens).
 * See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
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

    public Set<String> favourites(Backend.User user) {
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

    /** The user's favourite brands, a page at a time from startIndex. */
    public JsonObject favorBrandList(Backend.Call call) {
        List<String> kept = new ArrayList<>(favourites(call.user()));
        int start = Integer.parseInt(call.required("startIndex")), size = Integer.parseInt(call.required("pageSize"));
        JsonArray list = new JsonArray();
        for (String brandId : kept.subList(Math.min(start, kept.size()), Math.min(kept.size(), start + size))) {
            for (String[] row : PayBillHandler.BILLS) {
                if (row[2].equals(brandId)) {
                    JsonObject brand = new JsonObject();
                    brand.addProperty("brandId", brandId);
                    brand.addProperty("brandNm", row[3]);
                    brand.addProperty("brandDesc", row[4]);
                    brand.add("brandPicList", new JsonArray());
                    brand.addProperty("cityCd", row[8]);
                    brand.addProperty("cityNm", "310000".equals(row[8]) ? "上海" : "北京");
                    list.add(brand);
                    break;
                }
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", start / size + 1);
        params.addProperty("totalPage", Math.max(1, (kept.size() + size - 1) / size));
        params.add("favorBrandList", list);
        return params;
    }

    /** Keeps a brand among the user's favourites (what the brand page's favour button does). */
    public void keep(Backend.User user, String brandId) {
        favourites(user).add(brandId);
    }
}
