package com.unionpay.network.model.req;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBillQueryInfo;

/**
 * Saves a credit card to repay, with its reminder day when one is set.
 */
public class UPAddHistoryReqParam2 extends UPReqParam {
    private static final long serialVersionUID = 65485580491649591L;

    @SerializedName("billQueryInfo")
    private UPBillQueryInfo mBillQueryInfo;

    @SerializedName("type")
    private String mType;

    @SerializedName("buss_code")
    private String mBuss_code;

    @SerializedName("usr_num")
    private String mUsr_num;

    /**
     * Reminder day and status are set only when a reminder day is chosen. If unset, they stay null
     * and false.
     */
    @Option(true)
    @SerializedName("remindDay")
    private String mRemindDay;

    @Option(true)
    @SerializedName("remindDayStatus")
    private boolean mRemindDayStatus;

    /**
     * There is no constructor, so this request is built with setters. Any setter not called leaves
     * its field null, or false for the status.
     */
    public void setBillQueryInfo(UPBillQueryInfo billQueryInfo) {
        mBillQueryInfo = billQueryInfo;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setBussCode(String buss_code) {
        mBuss_code = buss_code;
    }

    /**
     * The method name says UserNum, but it writes the usr_num key.
     */
    public void setUserNum(String usr_num) {
        mUsr_num = usr_num;
    }

    public void setRemindDay(String remindDay) {
        mRemindDay = remindDay;
    }

    public void setRemindDayStatus(boolean remindDayStatus) {
        mRemindDayStatus = remindDayStatus;
    }
}
