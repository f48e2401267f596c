package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Checks the pay password, sealed with the secure number.
 */
public class UPPayCheckPwdReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 3429522623456810860L;

    @SerializedName("type")
    private String mType;
    /**
     * This class seals nothing itself, so pwd must already be sealed when it is passed in.
     */
    @SerializedName("pwd")
    private String mPwd;

    public UPPayCheckPwdReqParam(String type, String pwd) {
        mType = type;
        mPwd = pwd;
    }
}
