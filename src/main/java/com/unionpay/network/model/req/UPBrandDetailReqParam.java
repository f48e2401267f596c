package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One brand's detail in a city.
 */
public class UPBrandDetailReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 4346413970627881521L;

    @SerializedName("cityCd")
    private String mCityCode;
    @SerializedName("brandId")
    private String mBrandId;

    /**
     * Two strings, cityCode then brandId; swapping them still compiles.
     */
    public UPBrandDetailReqParam(String cityCode, String brandId) {
        mCityCode = cityCode;
        mBrandId = brandId;
    }
}
