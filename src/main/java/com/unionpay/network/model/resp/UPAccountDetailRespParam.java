package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPAccountDetail;

/**
 * One bookkeeping entry.
 */
public class UPAccountDetailRespParam extends UPRespParam {
    private static final long serialVersionUID = 1L;

    @SerializedName("transData")
    private UPAccountDetail mTransData;

    /**
     * This returns the field as parsed. It stays null when the key is absent.
     */
    public UPAccountDetail geTransData() {
        return mTransData;
    }
}
