package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPRules;

/**
 * The fields a cloud card application needs.
 */
public class UPHceCardRulesRespParam extends UPRespParam {
    private static final long serialVersionUID = 8768616592076436440L;

    @SerializedName("rules")
    private UPRules[] mRules;

    /**
     * Null when rules is absent; the same UPRules type as in the card rules reply.
     */
    public UPRules[] getRules() {
        return mRules;
    }
}
