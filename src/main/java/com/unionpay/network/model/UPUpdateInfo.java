package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;

import java.io.Serializable;

/**
 * A newer client: the code says how ("0" none, "1" may update, "2" must update), with the text and
 * the download url.
 */
public class UPUpdateInfo implements FinishCallback, Serializable
{
    private static final long serialVersionUID = -2873046437853734218L;

    /**
     * The code is kept as a string, so compare it with "0", "1" or "2" as text.
     */
    @SerializedName("updateCode")
    private String mUpdateCode;

    @Option(true)
    @SerializedName("updateDesc")
    private String mUpdateDesc;

    @Option(true)
    @SerializedName("updateUrl")
    private String mUpdateUrl;

    public String getUpdateCode()
    {
        return mUpdateCode;
    }

    public String getUpdateDesc()
    {
        return mUpdateDesc;
    }

    public String getUpdateUrl()
    {
        return mUpdateUrl;
    }

    /**
     * Nothing needs adjusting after parsing or writing, so both hooks are empty.
     */
    @Override
    public void onDeserializeFinished()
    {
    }

    @Override
    public void onSerializeFinished()
    {
    }
}
