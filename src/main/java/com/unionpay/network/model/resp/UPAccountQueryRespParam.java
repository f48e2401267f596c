package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The card balance in fen.
 */
public class UPAccountQueryRespParam extends UPRespParam {
    private static final long serialVersionUID = 43210610884572787L;

    /**
     * The value is a string in fen, so "1250" is 12.50 yuan.
     */
    @SerializedName("balance")
    private String mBalance;

    public String getBalance() {
        return mBalance;
    }
}
