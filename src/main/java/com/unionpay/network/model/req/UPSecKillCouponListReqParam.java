package com.unionpay.network.model.req;

import com.google.gson.SpecialMapDecor;
import com.google.gson.annotations.SerializedName;

/**
 * One page of flash-sale coupons of a city.
 */
public class UPSecKillCouponListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 4640332221262289L;

    @SerializedName("currentPage")
    private int mCurrentPage;

    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("cityCd")
    private String mCityCd;

    @SerializedName("billTp")
    private String mBillTp;

    @SerializedName("brandId")
    private String mBrandId;

    @SerializedName("mchntTp")
    private String mMchntTp;

    @SerializedName("areaCd")
    private String mAreaCd;

    @SerializedName("orderBy")
    private String mOrderBy;

    /**
     * filter is a SpecialMapDecor, so its map entries go out as fields, as in
     * UPSpecialMapReqParam.
     */
    @SerializedName("filter")
    private SpecialMapDecor mFilter;

    /**
     * This constructor takes nine arguments. Page number comes before page size here, the reverse
     * of the privilege list and search requests.
     */
    public UPSecKillCouponListReqParam(int currentPage, int pageSize, String cityCd, String billTp, String brandId, String mchntTp, String areaCd, String orderBy, SpecialMapDecor filter) {
        mCurrentPage = currentPage;
        mPageSize = pageSize;
        mCityCd = cityCd;
        mBillTp = billTp;
        mBrandId = brandId;
        mMchntTp = mchntTp;
        mAreaCd = areaCd;
        mOrderBy = orderBy;
        mFilter = filter;
    }
}
