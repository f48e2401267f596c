package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPSecKillInfo;
import java.util.ArrayList;

/**
 * A page of flash-sale coupons.
 */
public class UPSecKillCouponListRespParam extends UPQueryRespParam {
    private static final long serialVersionUID = 84963800740950117L;

    @Option(true)
    @SerializedName("secKillInfo")
    private ArrayList<UPSecKillInfo> mSecKillInfo;

    /**
     * Paging comes from UPQueryRespParam; the list is null when secKillInfo is absent, not empty.
     */
    public ArrayList<UPSecKillInfo> getSecKillInfo() {
        return mSecKillInfo;
    }
}
