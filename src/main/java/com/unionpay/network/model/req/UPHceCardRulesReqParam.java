package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The fields a cloud card application for this card needs.
 */
public class UPHceCardRulesReqParam extends UPReqParam {
    private static final long serialVersionUID = 5306129187112634841L;

    @SerializedName("pan")
    private String mPan;

    /**
     * The card number goes under the key pan, stored as given.
     */
    public UPHceCardRulesReqParam(String pan) {
        mPan = pan;
    }
}
