package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * user.chngPwd: the password now and the new one.
 */
public class UPPwdSetReqParam extends UPReqParam
{
    private static final long serialVersionUID = 6455121391017950235L;

    /**
     * Neither field has an encrypt mark, so any sealing must happen before the values are set.
     */
    @SerializedName("oldPassword")
    private String mOldPassword;

    @SerializedName("newPassword")
    private String mNewPassword;

    public UPPwdSetReqParam(String oldPassword, String newPassword)
    {
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }
}
