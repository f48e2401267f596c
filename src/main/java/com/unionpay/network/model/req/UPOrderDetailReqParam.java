package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One order.
 */
public class UPOrderDetailReqParam extends UPReqParam {
    private static final long serialVersionUID = 67050357745404370L;

    /**
     * The wire keys of this request are snake_case. Keep them exact when adding fields.
     */
    @SerializedName("order_id")
    private String mOrder_id;

    @SerializedName("order_type")
    private String mOrder_type;

    public UPOrderDetailReqParam(String order_id, String order_type) {
        mOrder_id = order_id;
        mOrder_type = order_type;
    }
}
