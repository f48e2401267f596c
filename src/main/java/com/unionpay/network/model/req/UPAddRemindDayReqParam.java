package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPRemindDayInfo;

/**
 * Adds a repayment reminder; state tells whether it is on.
 */
public class UPAddRemindDayReqParam extends UPReqParam {
    private static final long serialVersionUID = 36196123643424230L;

    @SerializedName("remindDay")
    private UPRemindDayInfo mRemindDay;

    /**
     * State is a string, not a boolean like remindDayStatus in UPAddHistoryReqParam2; its values
     * are not checked here.
     */
    @SerializedName("state")
    private String mState;

    public UPAddRemindDayReqParam(UPRemindDayInfo remindDay, String state) {
        mRemindDay = remindDay;
        mState = state;
    }
}
