package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a paid bill.
 */
public class UPResultQueryReqParam extends UPReqParam {
    private static final long serialVersionUID = 7790409647253814L;

    /**
     * Both values are strings, sent unchanged under the keys qn and buss_code.
     */
    @SerializedName("qn")
    private String mQn;

    @SerializedName("buss_code")
    private String mBuss_code;

    public UPResultQueryReqParam(String qn, String buss_code) {
        mQn = qn;
        mBuss_code = buss_code;
    }
}
