package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The fee of a transfer.
 */
public class UPTransferFeeReqParam extends UPReqParam {
    private static final long serialVersionUID = 25937149399295613L;

    @SerializedName("name")
    private String mName;

    @SerializedName("pan")
    private String mPan;

    @SerializedName("amount")
    private String mAmount;

    @SerializedName("signState")
    private String mSignState;

    /**
     * amount is a string and goes out as given, with no format check.
     */
    public UPTransferFeeReqParam(String name, String pan, String amount, String signState) {
        mName = name;
        mPan = pan;
        mAmount = amount;
        mSignState = signState;
    }

    /**
     * Getters cover name, pan and amount, but not signState.
     */
    public String getName() {
        return mName;
    }

    public String getPan() {
        return mPan;
    }

    public String getAmount() {
        return mAmount;
    }
}
