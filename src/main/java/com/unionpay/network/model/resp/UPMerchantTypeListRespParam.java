/*
 * Wraps the mchntType array of merchant types from the response and returns it unchanged, or null
 * when the response has no such key.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMerchantType;

public class UPMerchantTypeListRespParam extends UPRespParam
{

    private static final long serialVersionUID = -1828197750623858643L;

    @SerializedName("mchntType")
    private UPMerchantType[] mMchntType;

    public UPMerchantType[] getMerchantType()
    {
        return mMchntType;
    }
    
}
