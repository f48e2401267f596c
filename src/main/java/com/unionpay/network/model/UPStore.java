/*
 * Holds one store's location and merchant data from JSON. It keeps two coordinate pairs as
 * strings: the amap pair and a plain latitude and longitude. The coordinate getters return "0" in
 * place of a null or empty value, so callers never get null or empty coordinate text. The other
 * getters return their fields exactly as read.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPStore implements Serializable {
    private static final long serialVersionUID = 4768779426750884296L;
    @Option(true)
    @SerializedName(value = "amaplatitude")
    private String mAMapLat;
    @Option(true)
    @SerializedName(value = "amaplongitude")
    private String mAMapLon;
    @Option(true)
    @SerializedName(value = "latitude")
    private String mLatitude;
    @Option(true)
    @SerializedName(value = "longitude")
    private String mLongitude;
    @Option(true)
    @SerializedName(value = "avgPoint")
    private String mAvgPoint;
    @Option(true)
    @SerializedName(value = "branchNm")
    private String mBranchName;
    /**
     * Distance as the JSON string; it is not computed from the coordinates here.
     */
    @Option(true)
    @SerializedName(value = "distance")
    private String mDistance;
    @Option(true)
    @SerializedName(value = "mchntAddr")
    private String mMchntAddr;
    @Option(true)
    @SerializedName(value = "mchntCd")
    private String mMchntCode;
    @Option(true)
    @SerializedName(value = "mchntNm")
    private String mMchntName;

    /**
     * Null and empty both map to "0"; any other text, numeric or not, passes through unchanged.
     * The other three coordinate getters follow the same rule.
     */
    public String getAMapLatitude() {
        return TextUtils.isEmpty(mAMapLat) ? "0" : mAMapLat;
    }

    public String getAMapLongitude() {
        return TextUtils.isEmpty(mAMapLon) ? "0" : mAMapLon;
    }

    public String getAvgPoint() {
        return mAvgPoint;
    }

    public String getBranchName() {
        return mBranchName;
    }

    public String getDistance() {
        return mDistance;
    }

    public String getLatitude() {
        return TextUtils.isEmpty(mLatitude) ? "0" : mLatitude;
    }

    public String getLongitude() {
        return TextUtils.isEmpty(mLongitude) ? "0" : mLongitude;
    }

    public String getMchntAddr() {
        return mMchntAddr;
    }

    public String getMchntCode() {
        return mMchntCode;
    }

    public String getMchntName() {
        return mMchntName;
    }
}
