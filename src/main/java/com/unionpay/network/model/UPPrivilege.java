/*
 * Discount or offer entry mapped from JSON. It holds an id, a name, start and end times, several
 * service text fields, an image URL and the supported bank ids. It has getters only, plus two
 * helpers that build strings from their inputs.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

public class UPPrivilege {
    @SerializedName("courtesyId")
    private String mID;

    @SerializedName("name")
    private String mName;

    // 开始时间
    @SerializedName("startTime")
    private String mStartTime;

    // 截止时间
    @SerializedName("endTime")
    private String mEndTime;

    @SerializedName("serviceDetail")
    private String mServiceDetail;

    @Option(true)
    @SerializedName("imgUrl")
    private String mImageUrl;

    @Option(true)
    @SerializedName("serviceContent")
    private String mServiceContent;

    @Option(true)
    @SerializedName("serviceDesc")
    private String mServiceDesc;

    @Option(true)
    @SerializedName("serviceShort")
    private String mServiceShort;

    @Option(true)
    @SerializedName("serviceObject")
    private String mServiceObject;

    // 支持银行的ID
    @Option(true)
    @SerializedName("bankNoNew")
    private String[] mBanks;

    /**
     * Returns its argument unchanged; no instance fields are read.
     */
    public static String getBankIconUrl(String bankList) {
        return bankList;
    }

    public String[] getBanks() {
        return mBanks;
    }

    /**
     * Builds only a query string, not a full URL. For example, id "88" and city "310000" give
     * "?courtesyId=88&cityCd=310000". Values are joined as given, and a null id or city appears as
     * "null".
     */
    public String getDetailUrl(String city) {
        return "?courtesyId=" + mID + "&cityCd=" + city;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getID() {
        return mID;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getName() {
        return mName;
    }

    public String getServiceContent() {
        return mServiceContent;
    }

    public String getServiceDesc() {
        return mServiceDesc;
    }

    public String getServiceDetail() {
        return mServiceDetail;
    }

    public String getServiceObject() {
        return mServiceObject;
    }

    public String getServiceShort() {
        return mServiceShort;
    }

    public String getStartTime() {
        return mStartTime;
    }
}
