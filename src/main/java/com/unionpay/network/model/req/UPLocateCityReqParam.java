package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Finds the service city of a located city name.
 */
public class UPLocateCityReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 3133115695569438794L;

    @SerializedName("cityNm")
    private String mCityName;

    /**
     * Takes the city name, not a code; the key is cityNm.
     */
    public UPLocateCityReqParam(String cityName) {
        mCityName = cityName;
    }
}
