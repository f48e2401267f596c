/*
 * Response payload with the filter choices for an order list: order statuses and apps as
 * UPWalletSortType arrays, and bill types as UPWalletIconType arrays. They are read from the JSON
 * keys orderStatus, app and billTp.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.resp.UPRespParam;

public class UPOrderFilter extends UPRespParam {

    private static final long serialVersionUID = -2094791621797597847L;

    @SerializedName("orderStatus")
    private UPWalletSortType[] mOrderStatus;
    @SerializedName("app")
    private UPWalletSortType[] mOrderApp;
    @SerializedName("billTp")
    private UPWalletIconType[] mBillType;

    public UPWalletIconType[] getBillType() {
        return mBillType;
    }

    public UPWalletSortType[] getOrderApp() {
        return mOrderApp;
    }

    public UPWalletSortType[] getOrderStatus() {
        return mOrderStatus;
    }
}
