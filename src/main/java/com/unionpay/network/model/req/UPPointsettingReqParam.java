package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * Which point level of an institution to show.
 */
public class UPPointsettingReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 93271209455567102L;

    /**
     * Both codes are strings under the VID mark. levelCode picks the point level of the
     * institution named by instiCode.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("instiCode")
    private String mInstiCode;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("levelCode")
    private String mLevelCode;

    public UPPointsettingReqParam(String instiCode, String levelCode) {
        mInstiCode = instiCode;
        mLevelCode = levelCode;
    }
}
