package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The user's default card for QR pay.
 */
public class UPDefaultCardRespParam extends UPRespParam {
    private static final long serialVersionUID = 11606239574406276L;

    @Option(true)
    @SerializedName("defaultCardNum")
    private String mDefaultCardNum;

    /**
     * Null when defaultCardNum is absent from the reply, so callers check it first.
     */
    public String getDefaultCardNum() {
        return mDefaultCardNum;
    }
}
