package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The issuer's answer to an IC card load: its ICC data (tags 91 and 86), the query number for the
 * later load notice, and a message.
 */
public class UPChipCardRechargeRespParam extends UPRespParam {
    private static final long serialVersionUID = 1L;

    @SerializedName("iccData")
    private String mIccData;
    @SerializedName("qn")
    private String mQn;
    @Option(true)
    @SerializedName("msg")
    private String mMsg;

    /**
     * Returned as sent; this class does not parse the tags inside.
     */
    public String getIccData() {
        return mIccData;
    }

    /**
     * Keep this value, because the class doc says the later load notice carries it.
     */
    public String getQn() {
        return mQn;
    }

    public String getMsg() {
        return mMsg;
    }
}
