package com.unionpay.network.model.resp;

import com.unionpay.gson.GsonHolder;

/**
 * The params of a reply kept as raw JSON text until the caller names the class to read them as.
 */
public final class UPRespParamDeor
{
    private final String json;

    public UPRespParamDeor(String json)
    {
        this.json = json;
    }

    <T> T as(Class<T> clazz)
    {
        // Parses again on each call, so two calls give two separate objects; parse errors reach
        // the caller.
        return GsonHolder.getGson().fromJson(json, clazz);
    }
}
