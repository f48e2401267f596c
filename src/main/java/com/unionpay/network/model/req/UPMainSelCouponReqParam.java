package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Hot coupons of a city for the home tab.
 */
public class UPMainSelCouponReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 21778307441312252L;

    @SerializedName("cityCd")
    private String mCityCd;

    /**
     * The key is cityCd, stored unchecked like the other city requests.
     */
    public UPMainSelCouponReqParam(String cityCd) {
        mCityCd = cityCd;
    }
}
