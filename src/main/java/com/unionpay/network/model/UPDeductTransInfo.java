/*
 * Holds one automatic-deduction transaction from JSON: counterparty name and number, channel,
 * value, time, date, type, ID, deduction status and deduction amount. getTransValue returns the
 * value formatted as currency, while every other getter returns its raw string. The class also
 * defines the string codes for deduction states.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;

/**
 * 主动代扣交易流水中
 */
public class UPDeductTransInfo implements Serializable {

    private static final long serialVersionUID = -4800404673056226505L;

    /**
     * Deduction state codes, kept as two-digit strings, so compare them with equals.
     */
    public static final String DEDUCT_NO_SET = "00";

    public static final String DEDUCT_PROCESSING = "01";

    public static final String DEDUCT_SUCCESS = "02";

    public static final String DEDUCT_FAILED = "03";

    @SerializedName("oppName")
    @Option(true)
    private String mOppName;

    @SerializedName("oppNumber")
    @Option(true)
    private String mOppNumber;

    @SerializedName("transChannel")
    @Option(true)
    private String mTransChannel;

    @SerializedName("transValue")
    @Option(true)
    private String mTransValue;

    @SerializedName("transTime")
    @Option(true)
    private String mTransTime;

    @SerializedName("transDate")
    @Option(true)
    private String mTransDate;

    @SerializedName("transType")
    @Option(true)
    private String mTransType;

    @SerializedName("transId")
    @Option(true)
    private String mTransId;

    @SerializedName("deductionStatus")
    @Option(true)
    private String mDeductionStatus;

    @SerializedName("deductionMoney")
    @Option(true)
    private String mDeductionMoney;

    public String getDeductionMoney() {
        return mDeductionMoney;
    }

    public String getDeductionStatus() {
        return mDeductionStatus;
    }

    public String getOppName() {
        return mOppName;
    }

    public String getOppNumber() {
        return mOppNumber;
    }

    public String getTransChannel() {
        return mTransChannel;
    }

    public String getTransDate() {
        return mTransDate;
    }

    public String getTransId() {
        return mTransId;
    }

    public String getTransTime() {
        return mTransTime;
    }

    public String getTransType() {
        return mTransType;
    }

    /**
     * Formats on every call through UPUtils.getFormatCurrency, passing false as the flag; the raw
     * mTransValue string is never returned.
     */
    public String getTransValue() {
        return UPUtils.getFormatCurrency(mTransValue, false);
    }

    public void setCash(String oppName) {
        mOppName = oppName;
    }

    public void setDate(String oppName) {
        mOppNumber = oppName;
    }

    public void setDeductionMoney(String deductionMoney) {
        mDeductionMoney = deductionMoney;
    }

    public void setDeductionStatus(String status) {
        mDeductionStatus = status;
    }

    public void setStatus(String oppName) {
        mTransChannel = oppName;
    }

    public void setTransDate(String oppName) {
        mTransDate = oppName;
    }

    public void setTransId(String oppName) {
        mTransId = oppName;
    }

    public void setTransTime(String oppName) {
        mTransTime = oppName;
    }

    public void setTransType(String oppName) {
        mTransType = oppName;
    }

    public void setTransValue(String oppName) {
        mTransValue = oppName;
    }

}
