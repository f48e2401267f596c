package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The card bound to a mobile, for a transfer by mobile.
 */
public class UPTransCardNumRespParam extends UPRespParam {
    private static final long serialVersionUID = 19747458324291314L;

    @SerializedName("transCardNum")
    private String mTransCardNum;

    public String getTransCardNum() {
        return mTransCardNum;
    }
}
