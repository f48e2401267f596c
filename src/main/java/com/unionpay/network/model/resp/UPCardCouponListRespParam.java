package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCardBillInfo;

/**
 * The coupons downloaded with a card.
 */
public class UPCardCouponListRespParam extends UPRespParam {
    private static final long serialVersionUID = 2927375039248134053L;

    @SerializedName("cardBillInfo")
    private UPCardBillInfo[] mCardBillInfo;

    /**
     * The deserialized array itself, not a copy; null when cardBillInfo is missing from the reply.
     */
    public UPCardBillInfo[] getCardBillInfo() {
        return mCardBillInfo;
    }
}
