package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPRemindDayInfo;

/**
 * Adds a repayment reminder for a bill that was queried; the prequery message and business code go along.
 */
public class UPAddRemindDayPreQueryReqParam extends UPReqParam {
    private static final long serialVersionUID = 18654859791398845L;

    @SerializedName("remindDay")
    private UPRemindDayInfo mRemindDay;

    /**
     * A plain string under the server's underscore key, while the reminder itself is nested as a
     * UPRemindDayInfo object.
     */
    @SerializedName("prequery_msg")
    private String mPrequery_msg;

    @SerializedName("buss_code")
    private String mBuss_code;

    public UPAddRemindDayPreQueryReqParam(UPRemindDayInfo remindDay, String prequery_msg, String buss_code) {
        mRemindDay = remindDay;
        mPrequery_msg = prequery_msg;
        mBuss_code = buss_code;
    }
}
