package com.unionpay.network.model.req;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * Reads, or sets with the pay PIN, the password-free switch of QR pay ("0" on, "1" off).
 */
public class UPPayControlReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 27423280980020932L;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    /**
     * Option marks freePass and payPwd as optional. The one-argument constructor therefore reads
     * the switch with only the user id set.
     */
    @Option(true)
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("freePass")
    private String mFreePass;

    @Option(true)
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("payPwd")
    private String mPayPwd;

    public UPPayControlReqParam(String cdhdUsrId) {
        mCdhdUsrId = cdhdUsrId;
    }

    /**
     * Use this form to change the switch. The pay PIN goes together with the new value.
     */
    public UPPayControlReqParam(String cdhdUsrId, String freePass, String payPwd) {
        mCdhdUsrId = cdhdUsrId;
        mFreePass = freePass;
        mPayPwd = payPwd;
    }
}
