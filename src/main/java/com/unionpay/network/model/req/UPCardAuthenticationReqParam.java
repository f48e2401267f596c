package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Real-name authentication with a card: its number and the holder's ID and name.
 */
public class UPCardAuthenticationReqParam extends UPReqParam {
    private static final long serialVersionUID = 5292420934861147612L;

    @SerializedName("pan")
    private String mPan;
    @SerializedName("certId")
    private String mCertId;
    @SerializedName("realName")
    private String mRealName;

    /**
     * Pan, certId and realName are strings taken in this order; nothing is checked here.
     */
    public UPCardAuthenticationReqParam(String pan, String certId, String realName) {
        mPan = pan;
        mCertId = certId;
        mRealName = realName;
    }
}
