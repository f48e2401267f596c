package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The merchant categories of a city.
 */
public class UPMerchantTypeListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 6313663984486623747L;

    @SerializedName("cityCd")
    private String mCityCode;
    @SerializedName("type")
    private String mType;

    /**
     * CityCode then type, both strings; a swap still compiles.
     */
    public UPMerchantTypeListReqParam(String cityCode, String type) {
        mCityCode = cityCode;
        mType = type;
    }
}
