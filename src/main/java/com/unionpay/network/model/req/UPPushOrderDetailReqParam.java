package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The bill of a pushed order.
 */
public class UPPushOrderDetailReqParam extends UPReqParam {
    private static final long serialVersionUID = 16279677513117007L;

    /**
     * seq names the pushed order and is the only value sent.
     */
    @SerializedName("seq")
    private String mSeq;

    public UPPushOrderDetailReqParam(String seq) {
        mSeq = seq;
    }
}
