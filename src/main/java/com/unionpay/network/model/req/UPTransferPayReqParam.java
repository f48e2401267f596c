package com.unionpay.network.model.req;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * Prepay of a transfer to a card ("1") or to a card found by mobile ("2").
 */
public class UPTransferPayReqParam extends UPReqParam {
    private static final long serialVersionUID = 72216329712984364L;

    @SerializedName("name")
    private String mName;

    @SerializedName("pan")
    private String mPan;

    @SerializedName("amount")
    private String mAmount;

    @SerializedName("transType")
    private String mTransType;

    /**
     * mobile and readCard are optional. mobile applies to transType "2", where the card is found
     * by mobile.
     */
    @Option(true)
    @SerializedName("mobile")
    private String mMobile;

    @Option(true)
    @SerializedName("readCard")
    private String mReadCard;

    /**
     * Pass null for an optional value that does not apply.
     */
    public UPTransferPayReqParam(String name, String pan, String amount, String transType, String mobile, String readCard) {
        mName = name;
        mPan = pan;
        mAmount = amount;
        mTransType = transType;
        mMobile = mobile;
        mReadCard = readCard;
    }
}
