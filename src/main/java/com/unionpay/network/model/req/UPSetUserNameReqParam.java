package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * user.setName: the name payers see.
 */
public class UPSetUserNameReqParam extends UPReqParam
{
    private static final long serialVersionUID = 3107255813626203371L;

    @SerializedName("name")
    private String mName;

    /**
     * The name is sent as given; no length or empty check is made here.
     */
    public UPSetUserNameReqParam(String name)
    {
        mName = name;
    }
}
