package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One page of the user's orders, filtered by app, status and month.
 */
public class UPOrderListRepParam extends UPReqParam {
    private static final long serialVersionUID = 3330202351140402L;

    /**
     * length and start_idx are strings. A page is asked for by start index and count, not by page
     * number.
     */
    @SerializedName("length")
    private String mLength;

    @SerializedName("app_id")
    private String mApp_id;

    @SerializedName("start_idx")
    private String mStart_idx;

    @SerializedName("order_status")
    private String mOrder_status;

    @SerializedName("month")
    private String mMonth;

    /**
     * The arguments are ordered length, app_id, start_idx. All five are strings, so swapping two
     * still compiles.
     */
    public UPOrderListRepParam(String length, String app_id, String start_idx, String order_status, String month) {
        mLength = length;
        mApp_id = app_id;
        mStart_idx = start_idx;
        mOrder_status = order_status;
        mMonth = month;
    }
}
