package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card that a coupon can be downloaded to (bill.billCardList).
 */
public class UPBillCardInfo implements Serializable
{
    /**
     * Keep this value fixed, or copies serialized earlier can no longer be read.
     */
    private static final long serialVersionUID = 5213364510862302791L;

    @SerializedName("cardNo")
    private String mCardNo;

    @SerializedName("bankNm")
    private String mBankNm;

    public String getCardNo()
    {
        // The card number is returned as the server sends it, without formatting.
        return mCardNo;
    }

    public String getBankNm()
    {
        return mBankNm;
    }
}
