package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * user.newLogin: the account (user name, mobile or e-mail) and password, with the picture code
 * when the login screen shows one.
 */
public class UPLoginReqParam extends UPReqParam
{
    private static final long serialVersionUID = -2398001870345587931L;

    @SerializedName("loginName")
    private String mLoginName;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("verifyId")
    private String mVerifyId;

    @SerializedName("verifyCode")
    private String mVerifyCode;

    /**
     * VerifyId and verifyCode may be null when no picture code is shown. Both are strings, so
     * swapping them still compiles.
     */
    public UPLoginReqParam(String loginName, String password, String verifyId, String verifyCode)
    {
        mLoginName = loginName;
        mPassword = password;
        mVerifyId = verifyId;
        mVerifyCode = verifyCode;
    }
}
