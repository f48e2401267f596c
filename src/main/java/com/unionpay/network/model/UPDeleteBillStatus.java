/*
 * Carries the result of deleting one bill: the bill ID and a status string read from JSON keys
 * "billId" and "status", with constants for the success and failure codes. It has no setters, so
 * values come only from deserialization.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 删除期交易账单状态
 */
public class UPDeleteBillStatus implements Serializable {

    private static final long serialVersionUID = 4452705059160707731L;

    /*
     * 删除成功标识
     */
    public static final String DELETE_SUCCESS = "1";

    /*
     * 删除失败标识
     */
    public static final String DELETE_FAILED = "0";

    @SerializedName("billId")
    private String mBillId;

    @SerializedName("status")
    private String mStatus;

    public String getBillId() {
        return mBillId;
    }

    /**
     * Raw code; compare it with DELETE_SUCCESS or DELETE_FAILED using equals.
     */
    public String getStatus() {
        return mStatus;
    }

}
