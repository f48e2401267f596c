package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The tn of a transfer to pay with the pay plug-in.
 */
public class UPTransferPayRespParam extends UPRespParam {
    private static final long serialVersionUID = 64302533012739515L;

    @SerializedName("tn")
    private String mTn;

    public String getTn() {
        return mTn;
    }
}
