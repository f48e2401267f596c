/*
 * Exposes the hotBillList array from the response as coupons, through one getter that returns the
 * array as held, or null when absent.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBill;

public class UPMainSelCouponRespParam extends UPRespParam
{

    private static final long serialVersionUID = -8951188147993296261L;

    @SerializedName("hotBillList")
    private UPBill[] mCoupons;

    public UPBill[] getCoupons()
    {
        return mCoupons;
    }
    
}
