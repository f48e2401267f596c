package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * The result of a QR payment.
 */
public class UPQRPayDetailReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 18939214056250061L;

    /**
     * transactionNum picks the QR payment whose result is asked for. It is sent under the VID
     * mark.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("transactionNum")
    private String mTransactionNum;

    public UPQRPayDetailReqParam(String transactionNum) {
        mTransactionNum = transactionNum;
    }
}
