package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * Sets the password-free switch with an encrypted PIN block.
 */
public class UPPayFreePassnReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 8409657112236669L;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("freePass")
    private String mFreePass;

    /**
     * pinBlock must already be an encrypted PIN block, because nothing here builds it.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("pinBlock")
    private String mPinBlock;

    /**
     * Unlike UPPayControlReqParam, this request sends no user id.
     */
    public UPPayFreePassnReqParam(String freePass, String pinBlock) {
        mFreePass = freePass;
        mPinBlock = pinBlock;
    }
}
