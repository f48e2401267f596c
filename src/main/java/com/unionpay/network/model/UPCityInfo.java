/*
 * Holds one city parsed from JSON keys cityCd, cityEnNm, cityNm and firstLetter, plus local fields
 * not read from those keys. setCategory stores a grouping label and derives a short form of it at
 * the same time. isVaild starts true and changes only through setVaild. Both FinishCallback hooks
 * are empty, so nothing is recomputed after parsing.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;

import java.io.Serializable;

/**
 * 客户端城市信息Model类
 */
public class UPCityInfo implements FinishCallback, Serializable {

    /**
     * Short categories keep at most this many characters; for example, category "ABCD" becomes
     * "AB", while "AB" or "A" is kept as is.
     */
    private static final int MAX_SHORT_CATEGORY_SIZE = 2;

    private static final long serialVersionUID = 159813966604598093L;

    @SerializedName("cityCd")
    private String mCityCode;

    @SerializedName("cityEnNm")
    private String mCityEnName;

    @SerializedName("cityNm")
    private String mCityName;
    
    @SerializedName("firstLetter")
    private String mFirstLetter;

    /**
     * mCategory and mShortCategory are set together only by setCategory, so they stay consistent
     * as long as that setter is the only writer.
     */
    @Expose(serialize = false, deserialize = false)
    private String mCategory;
    
    @Expose(serialize = false, deserialize = false)
    private String mShortCategory;
    
    /**
     * Starts true for every new instance, so a city counts as valid until setVaild(false) is
     * called.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean isVaild = true;

    public String getCategory() {
        return mCategory;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getCityEnName() {
        return mCityEnName;
    }

    public String getCityName() {
        return mCityName;
    }
    
    public String getFirstLetter() {
        return mFirstLetter;
    }

    public String getShortCategory() {
        return mShortCategory;
    }

    public boolean isVaild() {
        return isVaild;
    }

    /**
     * Empty: no field of this model is derived after parsing.
     */
    @Override
    public void onDeserializeFinished() {
    }

    @Override
    public void onSerializeFinished() {
        
    }

    /**
     * Keeps the full value and a cut copy; null or "" is copied unchanged to mShortCategory, so
     * getShortCategory returns null for a null category.
     */
    public void setCategory(String category) {
        mCategory = category;
        if (!TextUtils.isEmpty(category)) {
            mShortCategory = category.length() > MAX_SHORT_CATEGORY_SIZE ? category.substring(0, MAX_SHORT_CATEGORY_SIZE) : category;
        } else {
            mShortCategory = category;
        }
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public void setCityEnName(String cityEnName) {
        mCityEnName = cityEnName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }
    
    public void setFirstLetter(String firstLetter) {
        mFirstLetter = firstLetter;
    }

    public void setVaild(boolean isVaild) {
        this.isVaild = isVaild;
    }
    
}
