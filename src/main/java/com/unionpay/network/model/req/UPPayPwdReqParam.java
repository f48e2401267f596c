package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Sets the pay password (sealed with the secure number) after the card or old password was verified.
 */
public class UPPayPwdReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 4955444060121386690L;

    /**
     * pwd must already carry the secure number fetched with UPPaySecureKeyReqParam.
     */
    @SerializedName("authFlag")
    private String mAuthFlag;
    @SerializedName("pwd")
    private String mPwd;
    @SerializedName("pan")
    private String mPan;

    /**
     * The arguments are ordered authFlag, pwd, pan. All are strings, so swapping two still
     * compiles.
     */
    public UPPayPwdReqParam(String authFlag, String pwd, String pan) {
        mAuthFlag = authFlag;
        mPwd = pwd;
        mPan = pan;
    }
}
