package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The user's bill history of one app.
 */
public class UPBillHistoryReqParam extends UPReqParam {
    private static final long serialVersionUID = 88976659878349747L;

    @SerializedName("app_id")
    private String mApp_id;

    /**
     * App_id is stored unchecked; the key keeps the server's underscore form.
     */
    public UPBillHistoryReqParam(String app_id) {
        mApp_id = app_id;
    }
}
