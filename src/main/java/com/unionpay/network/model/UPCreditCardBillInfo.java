/*
 * Describes one entry of a bill-payment list from JSON: business code, institution name, icon,
 * type, reminder day with its status, user number and query info. The query info is kept as raw
 * JSON text, and getBillQueryInfoModel parses it into a UPBillQueryInfo when needed. Apart from
 * that parse, every accessor just reads or writes one field.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.GsonHolder;

import java.io.Serializable;

/**
 * 期交易流水中
 */
public class UPCreditCardBillInfo implements Serializable {

    private static final long serialVersionUID = -3930917636125859498L;

    @SerializedName("bussCode")
    @Option(true)
    private String mBussCode;

    @SerializedName("billInsName")
    @Option(true)
    private String mBillInsName;

    @SerializedName("icon")
    @Option(true)
    private String mIcon;

    @SerializedName("type")
    @Option(true)
    private String mType;

    /**
     * Kept as a JSON string, not an object; getBillQueryInfoModel turns it into a UPBillQueryInfo.
     */
    @SerializedName("billQueryInfo")
    @Option(true)
    private String mBillQueryInfo;

    @SerializedName("remindDay")
    @Option(true)
    private String mRemindDay;

    @SerializedName("remindDayStatus")
    @Option(true)
    private String mRemindDayStatus;

    @SerializedName("usrNum")
    @Option(true)
    private String mUsrNum;

    public String getBillInsName() {
        return mBillInsName;
    }

    public String getBillQueryInfo() {
        return mBillQueryInfo;
    }

    /**
     * @return 获取查询时需要保留的信息
     */
    public UPBillQueryInfo getBillQueryInfoModel() {
        // Parses with the shared Gson from GsonHolder on every call, so each call builds a new
        // object, and edits to it do not change mBillQueryInfo; invalid JSON text makes Gson
        // throw.
        return GsonHolder.getGson().fromJson(mBillQueryInfo, UPBillQueryInfo.class);
    }

    public String getBussCode() {
        return mBussCode;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getRemindDay() {
        return mRemindDay;
    }

    public String getRemindDayStatus() {
        return mRemindDayStatus;
    }

    public String getType() {
        return mType;
    }

    public String getUsrNum() {
        return mUsrNum;
    }

    public void setBillInsName(String billInsName) {
        mBillInsName = billInsName;
    }

    public void setBillQueryInfo(String billQueryInfo) {
        mBillQueryInfo = billQueryInfo;
    }

    public void setBussCode(String bussCode) {
        mBussCode = bussCode;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setRemindDay(String remindDay) {
        mRemindDay = remindDay;
    }

    public void setRemindDayStatus(String remindDayStatus) {
        mRemindDayStatus = remindDayStatus;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUsrNum(String usrNum) {
        mUsrNum = usrNum;
    }

}
