package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPRemindDayInfo;

/**
 * Saves an edited reminder.
 */
public class UPSaveRemindReqParam extends UPReqParam {
    private static final long serialVersionUID = 9637513756881480L;

    /**
     * The whole reminder goes out as a nested JSON object under remindDay.
     */
    @SerializedName("remindDay")
    private UPRemindDayInfo mRemindDay;

    public UPSaveRemindReqParam(UPRemindDayInfo remindDay) {
        mRemindDay = remindDay;
    }
}
