/*
 * Holds one option entry read from JSON. It has ten string fields, each mapped from its JSON key
 * by @SerializedName, and a nested list of UPMultiOptionDetailInfo under "detail". Every field
 * carries @Option(true). The getters return the stored values unchanged, and nothing is computed
 * or cross-checked between fields.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UPOptionInfo implements Serializable {
    private static final long serialVersionUID = 8111615636110903444L;

    @SerializedName("value")
    @Option(true)
    private String mValue;

    @SerializedName("name")
    @Option(true)
    private String mName;

    @SerializedName("idNo")
    @Option(true)
    private String mIdNo;

    @SerializedName("site")
    @Option(true)
    private String mSite;

    @SerializedName("amount")
    @Option(true)
    private String mAmount;

    @SerializedName("label")
    @Option(true)
    private String mLabel;

    @SerializedName("date")
    @Option(true)
    private String mDate;

    @SerializedName("reason")
    @Option(true)
    private String mReason;

    /**
     * Overdue and service times stay as raw strings; this class never parses them as dates.
     */
    @SerializedName("overdue_at")
    @Option(true)
    private String mOverdueAt;

    @SerializedName("service_at")
    @Option(true)
    private String mServiceAt;

    /**
     * The getter returns this list object itself, so changes made through it show up in this
     * instance.
     */
    @SerializedName("detail")
    @Option(true)
    private ArrayList<UPMultiOptionDetailInfo> mDetail;

    public String getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    public String getIDNO() {
        return mIdNo;
    }

    public String getSite() {
        return mSite;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getDate() {
        return mDate;
    }

    public String getReason() {
        return mReason;
    }

    public String getOverdueAt() {
        return mOverdueAt;
    }

    public String getServiceAt() {
        return mServiceAt;
    }

    public ArrayList<UPMultiOptionDetailInfo> getDetail() {
        return mDetail;
    }
}
