package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBizArea;

/**
 * The business areas of a city.
 */
public class UPBizAreaListRespParam extends UPRespParam {
    private static final long serialVersionUID = 7769091033115421150L;

    @SerializedName("bizArea")
    private UPBizArea[] mBizArea;

    /**
     * This returns the parsed array itself. It is null when the key is absent.
     */
    public UPBizArea[] getBizArea() {
        return mBizArea;
    }
}
