/*
 * Carries the transaction password status, the single and daily limit amounts and the code-pay
 * status as raw strings, returned unchanged by their getters.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

public class UPPasswordControlRespParam extends UPRespParam
{
    /**
     * Constants for comparing the status getters' raw text, since the getters do no conversion
     * themselves.
     */
    public static final String OPEN = "0";
    public static final String CLOSE = "1";

    private static final long serialVersionUID = -3989498456185270310L;

    @SerializedName("transPwdOpenSt")
    private String mTransPwdOpenStatus;

    @SerializedName("singleLimitAt")
    private String mSingleLimitAt;

    @SerializedName("dayLimitAt")
    private String mDayLimitAt;

    @SerializedName("codePayOpenSt")
    private String mCodePayOpenStatus;

    public String getCodePayOpenStatus()
    {
        return mCodePayOpenStatus;
    }

    public String getDayLimitAt()
    {
        return mDayLimitAt;
    }

    public String getSingleLimitAt()
    {
        return mSingleLimitAt;
    }

    public String getTransPwdOpenStatus()
    {
        return mTransPwdOpenStatus;
    }
}
