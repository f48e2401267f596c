/*
 * Business section of a push message, read from short JSON keys c, a, u, nm and day. Every field
 * except the user number carries @Option(true).
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushBizContent implements Serializable {
    private static final long serialVersionUID = 1773688096295303983L;

    @Option(true)
    @SerializedName("c")
    private String mCompanyCode;

    @Option(true)
    @SerializedName("a")
    private String mAreaCode;

    @SerializedName("u")
    private String mUserNum;

    @Option(true)
    @SerializedName("nm")
    private String mNm;

    @Option(true)
    @SerializedName("day")
    private String mDay;

    public String getAreaCode() {
        return mAreaCode;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getDay() {
        return mDay;
    }

    public String getNm() {
        return mNm;
    }

    public String getUserNum() {
        return mUserNum;
    }

    public void setUserNum(String num) {
        mUserNum = num;
    }
}
