package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.data.BillRecord;

/**
 * The bills the user paid in an app, newest first.
 */
public class UPBillHistoryRespParam extends UPRespParam {
    private static final long serialVersionUID = 75437908971114589L;

    /**
     * The key is all lower case, billlisthistory, with three l's, and must match exactly.
     */
    @SerializedName("billlisthistory")
    private BillRecord[] mBilllisthistory;

    public BillRecord[] getBilllisthistory() {
        return mBilllisthistory;
    }
}
