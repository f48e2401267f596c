package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPTransCycle;

/**
 * How long a repayment takes to reach each card.
 */
public class UPCreditCardTransCycleRespParam extends UPRespParam {
    private static final long serialVersionUID = 65776844544340700L;

    @Option(true)
    @SerializedName("cycle")
    private UPTransCycle[] mCycle;

    /**
     * Null when the reply has no cycle field, so callers check it before use.
     */
    public UPTransCycle[] getCycle() {
        return mCycle;
    }
}
