package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPRules;

/**
 * The fields binding or verifying the card needs, and its card type ("01" debit, "02" credit).
 */
public class UPCardRulesRespParam extends UPRespParam {
    private static final long serialVersionUID = 1603571253643068355L;

    @SerializedName("rules")
    private UPRules[] mRules;
    @SerializedName("cardType")
    private String mCardType;

    public UPRules[] getRules() {
        return mRules;
    }

    /**
     * Returned as text; the class doc lists "01" and "02", but nothing here checks the value.
     */
    public String getCardType() {
        return mCardType;
    }
}
