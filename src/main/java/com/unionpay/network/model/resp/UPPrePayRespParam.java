/*
 * Carries only the tn string from a pre-pay response, returned unchanged by its getter.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

public class UPPrePayRespParam extends UPRespParam
{

    private static final long serialVersionUID = -4263313905796348470L;

    @SerializedName("tn")
    private String mTn;

    public String getTn()
    {
        return mTn;
    }
}
