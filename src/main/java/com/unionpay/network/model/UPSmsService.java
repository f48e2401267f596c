/*
 * Describes one SMS service: an id, a name, a target in "to", a message template, a URL and
 * whether that URL is enabled. isUrlEnabled treats the enable flag as true only for the exact
 * string "1".
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPSmsService implements Serializable {
    private static final long serialVersionUID = -2065809668141823746L;
    /**
     * The only urlEnabled value that isUrlEnabled accepts.
     */
    private static final String URL_ENABLE_TRUE = "1";
    @SerializedName(value = "serviceId")
    private String mServiceID;
    @SerializedName(value = "serviceName")
    private String mServiceName;
    @SerializedName(value = "to")
    private String mTo;
    @SerializedName(value = "template")
    private String mTemplate;
    @SerializedName(value = "url")
    private String mUrl;
    @SerializedName(value = "urlEnabled")
    private String mUrlEnabled;

    public String getServiceID() {
        return mServiceID;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getTo() {
        return mTo;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Null, "0", "true" or any other text give false.
     */
    public boolean isUrlEnabled() {
        return URL_ENABLE_TRUE.equals(mUrlEnabled);
    }
}
