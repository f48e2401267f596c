package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBizInfo;

/**
 * The bill form a prequery found.
 */
public class UPResultRespParam extends UPRespParam {
    private static final long serialVersionUID = 11847746790158123L;

    @SerializedName("biz")
    private UPBizInfo mBiz;

    /**
     * Null when biz is absent from the reply, so callers check it first.
     */
    public UPBizInfo getBiz() {
        return mBiz;
    }
}
