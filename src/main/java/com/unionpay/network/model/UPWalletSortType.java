package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of a filter list: the code sent to the server and the name shown.
 */
public class UPWalletSortType implements Serializable
{
    /**
     * Changing this id makes objects serialized under the old one fail to deserialize.
     */
    private static final long serialVersionUID = -2474932120788447005L;

    /**
     * The JSON keys are "code" and "name"; the field names can change, but the keys must stay.
     */
    @SerializedName("code")
    private String mSortTypeCode;

    @SerializedName("name")
    private String mSortTypeName;

    public UPWalletSortType(String code, String name)
    {
        mSortTypeCode = code;
        mSortTypeName = name;
    }

    public String getSortTypeCode()
    {
        return mSortTypeCode;
    }

    public String getSortTypeName()
    {
        return mSortTypeName;
    }
}
