package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The arguments a web page passes to the wallet plug-ins: a native data type, or a request to send
 * (uri, method, encryption, host type and params).
 */
public class UPWalletCordovaArgs
{
    /**
     * A page may send only the data type or only the request fields; fields it leaves out keep
     * Java defaults (0, false, null).
     */
    @Option(true)
    @SerializedName("type")
    private int mType;

    @Option(true)
    @SerializedName("uri")
    private String mUri;

    @Option(true)
    @SerializedName("method")
    private String mMethod;

    @Option(true)
    @SerializedName("encrypt")
    private boolean mEncrypt;

    /** 1: the server url, 2: the wallet server url, other: the wallet request url. */
    @Option(true)
    @SerializedName("hostType")
    private String mHostType;

    @Option(true)
    @SerializedName("params")
    private HashMap<String, Object> mParams;

    public int getType()
    {
        return mType;
    }

    public String getUri()
    {
        return mUri;
    }

    public String getMethod()
    {
        return mMethod;
    }

    public boolean isEncrypt()
    {
        return mEncrypt;
    }

    public String getHostType()
    {
        return mHostType;
    }

    public HashMap<String, Object> getParams()
    {
        return mParams;
    }
}
