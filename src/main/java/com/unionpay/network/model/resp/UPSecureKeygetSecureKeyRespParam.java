package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * A one-time number that the next pay-password payload carries.
 */
public class UPSecureKeygetSecureKeyRespParam extends UPRespParam {
    private static final long serialVersionUID = 1632670109654853547L;

    @SerializedName("secureNumber")
    private String mSecureNumber;

    public String getSecureNumber() {
        return mSecureNumber;
    }
}
