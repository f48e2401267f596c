/*
 * Holds the three strings sent to update a card product, serialized under the keys "pan",
 * "cardProductId" and "bindId"; the constructor stores them as given, without checks, so nulls
 * pass through.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPUpdateCardProductReqParam extends UPReqParam {

    private static final long serialVersionUID = 4121417579009292468L;

    @SerializedName("pan")
    private String mPan;

    @SerializedName("cardProductId")
    private String mCardProductID;

    @SerializedName("bindId")
    private String mBindID;

    public UPUpdateCardProductReqParam(String pan, String cardProductId, String bindId) {
        mPan = pan;
        mCardProductID = cardProductId;
        mBindID = bindId;
    }

}
