package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The card's state after a real-name authentication with it.
 */
public class UPCardAuthAddRespParam extends UPRespParam {
    private static final long serialVersionUID = 7918673934175060585L;

    @SerializedName("cardStatus")
    private String mCardStatus;

    /**
     * Raw status code as sent; this class gives it no meaning, so callers interpret it.
     */
    public String getCardStatus() {
        return mCardStatus;
    }
}
