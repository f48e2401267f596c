/*
 * Carries one time-limited coupon offer read from JSON: brand, coupon, merchant, date, count,
 * money and status fields. All of these stay raw strings and are neither parsed nor checked here.
 * Apart from plain getters, getDetailUrl builds a detail-page address. It combines the configured
 * server URL, a localized template, the brand and coupon ids and a caller-given mpos value, and
 * adds the update time when one is present.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;

import java.io.Serializable;

public class UPSecKillInfo implements Serializable {
    private static final long serialVersionUID = 1628440400178078185L;
    /**
     * Every field keeps the raw JSON string; dates, counts and amounts are not converted anywhere
     * in the class.
     */
    @SerializedName(value = "brandId")
    private String mBrandId;
    @SerializedName(value = "brandNm")
    private String mBrandNm;
    @SerializedName(value = "couponId")
    private String mCouponId;
    @SerializedName(value = "couponNm")
    private String mCouponNm;
    @SerializedName(value = "couponType")
    private String mCouponType;
    @SerializedName(value = "branchNum")
    private String mBranchNum;
    /**
     * Coupon validity start date as sent; no date format is enforced here.
     */
    @SerializedName(value = "couponBeginDt")
    private String mCouponBeginDate;
    /**
     * Protected, unlike its neighbours, so subclasses can read it directly; the same holds for
     * mDownloadEndDate.
     */
    @SerializedName(value = "couponEndDt")
    protected String mCouponEndDate;
    @SerializedName(value = "downloadBeginDt")
    private String mDownloadBeginDate;
    @SerializedName(value = "downloadEndDt")
    protected String mDownloadEndDate;
    /**
     * Start time of the limited sale, as given in JSON.
     */
    @SerializedName(value = "seckillBeginTm")
    private String mSeckillBeginTime;
    @SerializedName(value = "leftNum")
    private String mLeftNum;
    @SerializedName(value = "score")
    private String mScore;
    @SerializedName(value = "couponDetInfo")
    private String mCouponDetInfo;
    @SerializedName(value = "downloadNum")
    private String mDownloadNum;
    @SerializedName(value = "couponPicPath")
    private String mCouponPicPath;
    /**
     * Server-reported time string; nothing here compares it with the begin and end dates.
     */
    @SerializedName(value = "currentTime")
    private String mCurrentTime;
    @SerializedName(value = "couponDateStatus")
    private String mCouponDateStatus;
    @SerializedName(value = "couponLeftNumStatus")
    private String mCouponLeftNumStatus;
    @SerializedName(value = "couponDetUrl")
    private String mCouponDetUrl;
    @SerializedName(value = "mchntCd")
    private String mMerchantCode;
    @SerializedName(value = "mchntNm")
    private String mMerchantName;
    @SerializedName(value = "mchntAddr")
    private String mMerchantAddress;
    @SerializedName(value = "couponDesc")
    private String mCouponDesc;
    @SerializedName(value = "activityDesc")
    private String mActivityDesc;
    @Option(value = true)
    @SerializedName(value = "updTime")
    private String mUpdateTime;
    /**
     * The discount, minus and low money amounts stay plain strings with no numeric conversion.
     */
    @SerializedName(value = "discount")
    private String mDiscount;
    @SerializedName(value = "minusMoney")
    private String mMinusMoney;
    @SerializedName(value = "lowMoney")
    private String mLowMoney;
    @SerializedName(value = "exclusiveBank")
    private String mExclusiveBank;

    public String getActivityDesc() {
        return mActivityDesc;
    }

    public String getBranchNum() {
        return mBranchNum;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getBrandNm() {
        return mBrandNm;
    }

    public String getCouponBeginDate() {
        return mCouponBeginDate;
    }

    public String getCouponDateStatus() {
        return mCouponDateStatus;
    }

    public String getCouponDesc() {
        return mCouponDesc;
    }

    public String getCouponDetInfo() {
        return mCouponDetInfo;
    }

    public String getCouponDetUrl() {
        return mCouponDetUrl;
    }

    public String getCouponEndDate() {
        return mCouponEndDate;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public String getCouponLeftNumStatus() {
        return mCouponLeftNumStatus;
    }

    public String getCouponNm() {
        return mCouponNm;
    }

    public String getCouponPicPath() {
        return mCouponPicPath;
    }

    public String getCouponType() {
        return mCouponType;
    }

    public String getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * Prefixes AppConfig.walletServerUrl to the "url_bill_detail" template, filled with the brand
     * id, coupon id and mpos in that order. When mUpdateTime is non-empty it appends "&updTime="
     * and the value. Because of that "&" join, the filled template must already end inside a query
     * string for the result to form a valid parameter.
     */
    public String getDetailUrl(String mpos) {
        String url = AppConfig.walletServerUrl + String.format(LocalStrings.getString("url_bill_detail"), getBrandId(), getCouponId(), mpos);
        if (!TextUtils.isEmpty(mUpdateTime)) {
            url += ("&updTime=" + getUpdateTime());
        }
        return url;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public String getDownloadBeginDate() {
        return mDownloadBeginDate;
    }

    public String getDownloadEndDate() {
        return mDownloadEndDate;
    }

    public String getDownloadNum() {
        return mDownloadNum;
    }

    public String getExclusiveBank() {
        return mExclusiveBank;
    }

    public String getLeftNum() {
        return mLeftNum;
    }

    public String getLowMoney() {
        return mLowMoney;
    }

    public String getMerchantAddress() {
        return mMerchantAddress;
    }

    public String getMerchantCode() {
        return mMerchantCode;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public String getMinusMoney() {
        return mMinusMoney;
    }

    public String getScore() {
        return mScore;
    }

    public String getSeckillBeginTime() {
        return mSeckillBeginTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }
}
