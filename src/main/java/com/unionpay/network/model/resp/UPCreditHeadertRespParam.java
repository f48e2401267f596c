package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCreditHeader;

/**
 * The current bill of each asked credit card.
 */
public class UPCreditHeadertRespParam extends UPRespParam {
    private static final long serialVersionUID = 8387169662335090808L;

    @SerializedName("creditHeaders")
    private UPCreditHeader[] mCreditHeaders;

    public UPCreditHeader[] getCreditHeaders() {
        return mCreditHeaders;
    }
}
