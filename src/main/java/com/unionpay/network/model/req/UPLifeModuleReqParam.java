package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Shortcuts, banners or apps of a city; type names the kind.
 */
public class UPLifeModuleReqParam extends UPReqParam {
    private static final long serialVersionUID = 11235918218383245L;

    @SerializedName("cityCd")
    private String mCityCd;

    @SerializedName("type")
    private String mType;

    /**
     * CityCd then type, both strings; type is not checked here.
     */
    public UPLifeModuleReqParam(String cityCd, String type) {
        mCityCd = cityCd;
        mType = type;
    }
}
