package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPRemindDayInfoRes;
import java.util.ArrayList;

/**
 * The user's repayment reminders.
 */
public class UPRemindDayRespParam extends UPRespParam {
    private static final long serialVersionUID = 14587700092217859L;

    @Option(true)
    @SerializedName("reminddays")
    private ArrayList<UPRemindDayInfoRes> mReminddays;

    /**
     * Null when reminddays is absent; the list returned is this object's own, not a copy.
     */
    public ArrayList<UPRemindDayInfoRes> getReminddays() {
        return mReminddays;
    }
}
