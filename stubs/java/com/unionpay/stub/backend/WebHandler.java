/*
 * Backend stand-in: web.exchange.rate, the rate of a transaction currency against a base currency on a
 * date, crossed through the CNY value of each currency in `cnyPerUnit` (reference values; a test may
 * publish others). An unknown currency is an error. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public final class WebHandler {

    /** CNY for one unit of each currency. */
    public final Map<String, BigDecimal> cnyPerUnit = new HashMap<>();

    public WebHandler() {
        cnyPerUnit.put("CNY", BigDecimal.ONE);
        cnyPerUnit.put("USD", new BigDecimal("6.1162"));
        cnyPerUnit.put("EUR", new BigDecimal("6.6991"));
        cnyPerUnit.put("HKD", new BigDecimal("0.7887"));
        cnyPerUnit.put("JPY", new BigDecimal("0.0492"));
    }

    /** Units of the transaction currency for one unit of the base currency. */
    public JsonObject exchange_rate(Backend.Call call) {
        call.required("date");
        BigDecimal base = cnyPerUnit.get(call.required("baseCurrency"));
        BigDecimal target = cnyPerUnit.get(call.required("transactionCurrency"));
        if (base == null || target == null) {
            throw Backend.fail("01", "unknown currency");
        }
        JsonObject params = new JsonObject();
        params.addProperty("result", base.divide(target, 4, RoundingMode.HALF_UP).toPlainString());
        return params;
    }
}
