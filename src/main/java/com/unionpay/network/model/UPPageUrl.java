package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Page target made of a URI and a parameter map. Either one may be null.
 */
public class UPPageUrl implements Serializable {
    private static final long serialVersionUID = -6942395037724741546L;

    @SerializedName("uri")
    @Option(true)
    private String mUri;

    @SerializedName("params")
    @Option(true)
    private HashMap<String, Object> mParams;

    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public String getUri() {
        return mUri;
    }
}
