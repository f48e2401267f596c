package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The business areas of a city.
 */
public class UPBizAreaListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 7639379745975490671L;

    /**
     * The key is cityCd, the same key the other city requests use.
     */
    @SerializedName("cityCd")
    private String mCityCode;

    public UPBizAreaListReqParam(String cityCode) {
        mCityCode = cityCode;
    }
}
