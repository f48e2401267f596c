package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The records of the cloud cards of the user the HCE client applies for cards as.
 */
public class UPHceCardListReqParam extends UPReqParam {
    private static final long serialVersionUID = 3471820956634019278L;

    @SerializedName("userId")
    private String mUserId;

    /**
     * The key is userId, not the cdhdUsrId used by the wallet requests.
     */
    public UPHceCardListReqParam(String userId) {
        mUserId = userId;
    }
}
