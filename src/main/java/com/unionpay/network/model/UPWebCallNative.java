package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a web page reports to the native side: status flags (bit 8 closes the page).
 */
public class UPWebCallNative
{
    @SerializedName("status")
    private String mStatus;

    /**
     * Kept as the raw string; it must be parsed before any flag bit is tested.
     */
    public String getStatus()
    {
        return mStatus;
    }
}
