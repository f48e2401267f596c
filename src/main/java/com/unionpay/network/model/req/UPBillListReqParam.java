package com.unionpay.network.model.req;

import com.google.gson.SpecialMapDecor;
import com.google.gson.annotations.SerializedName;

/**
 * One page of merchant coupons of a city, filtered by area, category, keyword and dates, sorted as
 * asked (sort "2": nearest to the given point first); extra carries the fields a calling page adds.
 */
public class UPBillListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 2946301855187330475L;

    /**
     * Only pageNo and pageSize are ints; every other filter, distance included, is sent as a
     * string.
     */
    @SerializedName("pageNo")
    private int mPageNo;
    @SerializedName("pageSize")
    private int mPageSize;
    @SerializedName("cityCd")
    private String mCityCode;
    @SerializedName("distance")
    private String mDistance;
    @SerializedName("sortType")
    private String mSortType;
    @SerializedName("bizArea")
    private String mBizArea;
    @SerializedName("mchntCategory")
    private String mMerchantCategory;
    @SerializedName("mchntType")
    private String mMerchantType;
    /**
     * Coordinates travel as strings. With sort "2" they give the point that distances are measured
     * from.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("brandId")
    private String mBrandId;
    @SerializedName("billType")
    private String mBillType;
    @SerializedName("keyword")
    private String mKeyword;
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;
    @SerializedName("cardNo")
    private String mCardNo;
    /**
     * Unlike the other fields, this one has no SerializedName, so renaming it may change what is
     * sent.
     */
    private SpecialMapDecor mExtra;

    /**
     * Seventeen positional arguments, fifteen of them strings. Latitude and longitude, and
     * startDate and endDate, sit side by side and can be swapped without a compile error.
     */
    public UPBillListReqParam(int pageNo, int pageSize, String cityCode, String distance, String sortType,
            String bizArea, String merchantCategory, String merchantType, String latitude, String longitude,
            String brandId, String billType, String keyword, String startDate, String endDate, String cardNo,
            SpecialMapDecor extra) {
        mPageNo = pageNo;
        mPageSize = pageSize;
        mCityCode = cityCode;
        mDistance = distance;
        mSortType = sortType;
        mBizArea = bizArea;
        mMerchantCategory = merchantCategory;
        mMerchantType = merchantType;
        mLatitude = latitude;
        mLongitude = longitude;
        mBrandId = brandId;
        mBillType = billType;
        mKeyword = keyword;
        mStartDate = startDate;
        mEndDate = endDate;
        mCardNo = cardNo;
        mExtra = extra;
    }
}
