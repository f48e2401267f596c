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

    /** Runs each item's own hook. */
    @Override
    public void onDeserializeFinished() {
        // A reply without creditHeaders ends the loop at once; every element that is present must
        // be non-null.
        for (int i = 0; mCreditHeaders != null && i < mCreditHeaders.length; i++) {
            mCreditHeaders[i].onDeserializeFinished();
        }
    }
}
