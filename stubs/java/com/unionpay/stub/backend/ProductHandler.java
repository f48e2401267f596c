/*
 * Backend stand-in: product.update, which sets the product (grade) of a bound card. See Backend for
 * how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

public final class ProductHandler {

    public JsonObject update(Backend.Call call) {
        Backend.group(CardHandler.class).card(call.user(), call.required("pan"))
                .addProperty("cardProductId", call.required("cardProductId"));
        return null;
    }
}
