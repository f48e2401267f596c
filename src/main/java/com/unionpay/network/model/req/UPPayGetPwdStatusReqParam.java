package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user has set a pay password.
 */
public class UPPayGetPwdStatusReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 8363707482214790338L;

    /**
     * cdhdUsrId is the only value sent, and it carries no encrypt mark.
     */
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    public UPPayGetPwdStatusReqParam(String cdhdUsrId) {
        mCdhdUsrId = cdhdUsrId;
    }
}
