package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * Confirms a QR payment with the encrypted PIN.
 */
public class UPPayTranpayReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 5714060870902426L;

    /**
     * payData is the only value. It is built by the caller and sent under the VID mark.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("payData")
    private String mPayData;

    public UPPayTranpayReqParam(String payData) {
        mPayData = payData;
    }
}
