/*
 * Order section of a push message: a sequence string from key "s" and an amount string from key
 * "a", both stored unparsed.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushOrderContent implements Serializable {
    private static final long serialVersionUID = -5250586442692869038L;
    
    @SerializedName("s")
    private String mSeq;
    
    @SerializedName("a")
    private String mAmount;

    public String getAmount() {
        return mAmount;
    }

    public String getSeq() {
        return mSeq;
    }
}
