/*
 * Adds one field to the wallet request base: the user id, sent under "cdhdUsrId" and marked for
 * VID encryption, which UPWalletReqParam.generateParams reads from the EncryptField annotation.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

public class UPWalletCdhdUsrIDReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 433375421171516814L;
    @SerializedName("cdhdUsrId")
    @EncryptField(encrypt = Encrypt.VID)
    private String mUserID;

    public UPWalletCdhdUsrIDReqParam(String mUserID) {
        this.mUserID = mUserID;
    }
}
