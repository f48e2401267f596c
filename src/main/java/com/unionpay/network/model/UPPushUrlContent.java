package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pushed page: its title and url.
 */
public class UPPushUrlContent implements Serializable
{
    /**
     * Keep this value fixed, or copies serialized earlier can no longer be read.
     */
    private static final long serialVersionUID = 4584214036370021651L;

    @Option(true)
    @SerializedName("title")
    private String mTitle;

    @SerializedName("url")
    private String mUrl;

    public String getTitle()
    {
        return mTitle;
    }

    public String getUrl()
    {
        // The address of the pushed page, returned as sent.
        return mUrl;
    }
}
