package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPUserInfo;

/**
 * user.newGet: the logged-in user's profile.
 */
public class UPUserGetRespParam extends UPRespParam
{
    private static final long serialVersionUID = 8166359718604812260L;

    @SerializedName("userInfo")
    private UPUserInfo mUserInfo;

    public UPUserInfo getUserInfo()
    {
        return mUserInfo;
    }
}
