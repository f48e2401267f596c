package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

/**
 * The result of a QR payment; amounts in fen, suppInfo the coupons used, name to amount.
 */
public class UPQRPayDetailRespParam extends UPRespParam {
    private static final long serialVersionUID = 72860987585617925L;

    @SerializedName("tranStatus")
    private String mTranStatus;

    @Option(true)
    @SerializedName("tranAmount")
    private String mTranAmount;

    @Option(true)
    @SerializedName("failReason")
    private String mFailReason;

    @Option(true)
    @SerializedName("mchatName")
    private String mMchatName;

    @Option(true)
    @SerializedName("commodityInfo")
    private String mCommodityInfo;

    @Option(true)
    @SerializedName("tranTime")
    private String mTranTime;

    @Option(true)
    @SerializedName("disAmount")
    private String mDisAmount;

    @Option(true)
    @SerializedName("suppInfo")
    private HashMap<String,String> mSuppInfo;

    public String getTranStatus() {
        return mTranStatus;
    }

    /**
     * The amount in fen as text, per the class doc: "1050" stands for 10.50 yuan.
     */
    public String getTranAmount() {
        return mTranAmount;
    }

    public String getFailReason() {
        return mFailReason;
    }

    /**
     * The key stays "mchatName" as sent; changing the annotation breaks the mapping.
     */
    public String getMchatName() {
        return mMchatName;
    }

    public String getCommodityInfo() {
        return mCommodityInfo;
    }

    public String getTranTime() {
        return mTranTime;
    }

    /**
     * The discount, also text in fen; nothing here subtracts it from tranAmount.
     */
    public String getDisAmount() {
        return mDisAmount;
    }

    /**
     * Maps coupon name to amount; null when suppInfo is absent. The map returned is this reply's
     * own.
     */
    public HashMap<String,String> getSuppInfo() {
        return mSuppInfo;
    }
}
