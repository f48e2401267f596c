/*
 * Carries only the payPwdStatus string from the response, returned as received and null when the
 * key is missing.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

public class UPPayStatusRespParam extends UPRespParam
{

    private static final long serialVersionUID = -8543643147260076737L;

    @SerializedName("payPwdStatus")
    private String mPwdStatus;

    public String getPwdStatus()
    {
        return mPwdStatus;
    }
}
