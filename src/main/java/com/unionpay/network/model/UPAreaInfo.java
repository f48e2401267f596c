package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city that a payment serves: code, name and pinyin.
 */
public class UPAreaInfo implements Serializable
{
    /**
     * Keep this value fixed, or copies serialized earlier can no longer be read.
     */
    private static final long serialVersionUID = -1860385367441911563L;

    @SerializedName("code")
    private String mCode;

    @SerializedName("name")
    private String mName;

    /**
     * The pinyin is kept as the server sends it.
     */
    @SerializedName("pinyin")
    private String mPinyin;

    public String getCode()
    {
        return mCode;
    }

    public void setCode(String code)
    {
        mCode = code;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getPinyin()
    {
        return mPinyin;
    }

    public void setPinyin(String pinyin)
    {
        mPinyin = pinyin;
    }
}
