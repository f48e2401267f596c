/*
 * Holds one label/value text pair, read from JSON keys "label" and "value". UPCreditBillHead and
 * UPCreditTransRecords use it for both their head and detail rows.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 信用卡-交易记录详情页查询头部信息类
 */
public class UPCreditBillInfo implements Serializable {

    private static final long serialVersionUID = 5302133054351870773L;

    @SerializedName("label")
    @Option(true)
    private String mLabel;

    @SerializedName("value")
    @Option(true)
    private String mValue;

    public String getLabel() {
        return mLabel;
    }

    public String getValue() {
        return mValue;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setValue(String value) {
        mValue = value;
    }

}
