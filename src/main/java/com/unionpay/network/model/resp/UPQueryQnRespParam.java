package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The query number of a prequery, used for the result query and as "qn" of the prepay.
 */
public class UPQueryQnRespParam extends UPRespParam {
    private static final long serialVersionUID = 60532588123189592L;

    @Option(true)
    @SerializedName("qn")
    private String mQn;

    /**
     * Null when qn is absent; keep the value to pass to the result query and the prepay.
     */
    public String getQn() {
        return mQn;
    }
}
