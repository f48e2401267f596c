package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;

/**
 * A coupon of the coupon lists (payBill.allBillList, payBill.hotBillList): a card coupon with its
 * stock, flash-sale times and distance.
 */
public class UPBill extends UPCardBillInfo
{
    /**
     * Keep this value fixed, or copies serialized earlier can no longer be read.
     */
    private static final long serialVersionUID = 2949171590063802613L;

    @Option(true)
    @SerializedName("leftNum")
    private String mLeftNum;

    @Option(true)
    @SerializedName("couponLeftNumStatus")
    private String mCouponLeftNumStatus;

    @Option(true)
    @SerializedName("couponDateStatus")
    private String mCouponDateStatus;

    @Option(true)
    @SerializedName("seckillBeginTm")
    private String mSeckillBeginTime;

    @Option(true)
    @SerializedName("downloadBeginDt")
    private String mDownloadBeginDate;

    /** Metres from the user; 0 when unknown. */
    @Option(true)
    @SerializedName("distance")
    private double mDistance;

    public String getLeftNum()
    {
        return mLeftNum;
    }

    public String getCouponLeftNumStatus()
    {
        return mCouponLeftNumStatus;
    }

    public String getCouponDateStatus()
    {
        return mCouponDateStatus;
    }

    public String getSeckillBeginTime()
    {
        return mSeckillBeginTime;
    }

    public String getDownloadBeginDate()
    {
        return mDownloadBeginDate;
    }

    public double getDistance()
    {
        return mDistance;
    }

    public boolean isSeckill()
    {
        // Only a value of exactly 1 marks a flash sale.
        return getIsSeckill() == 1;
    }

    /** The origin price is shown struck through only when there is one that differs from the sale price. */
    public boolean shouldShowOriginPrice()
    {
        // The prices are compared as text, so "10" and "10" hide the origin price, while "10" and
        // "10.00" show it.
        return !TextUtils.isEmpty(getOriginPrice()) && !getOriginPrice().equals(getSalePrice());
    }

    /**
     * The coupon's detail page on the wallet server for the given city, as UPSecKillInfo builds
     * it.
     */
    public String getDetailUrl(String cityCode)
    {
        // The template from LocalStrings takes the brand id, the bill id and the city code, in
        // that order.
        String url = AppConfig.walletServerUrl + String.format(LocalStrings.getString("url_bill_detail"), getBrandId(), getBillId(), cityCode);
        // The update time is appended only when present, with "&". This assumes the template's URL
        // already has a query.
        if (!TextUtils.isEmpty(getUpdTime()))
        {
            url += "&updTime=" + getUpdTime();
        }
        return url;
    }
}
