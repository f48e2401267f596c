package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * Downloads a coupon bill to the user's account (bill.mobileDownload); recmdUsrId is the user who
 * recommended it, possibly empty.
 */
public class UPBillDownloadReqParam extends UPWalletCdhdUsrIDReqParam {
    private static final long serialVersionUID = 1L;

    @SerializedName("billId")
    private String mBillId;

    /**
     * Only recmdUsrId carries the mark here; billId has none. The user id is handled by
     * UPWalletCdhdUsrIDReqParam.
     */
    @SerializedName("recmdUsrId")
    @EncryptField(encrypt = Encrypt.VID)
    private String mRecmdUsrId;

    /**
     * The order is billId, userID, recmdUsrId; all are strings, so a swap still compiles.
     */
    public UPBillDownloadReqParam(String billId, String userID, String recmdUsrId) {
        super(userID);
        mBillId = billId;
        mRecmdUsrId = recmdUsrId;
    }
}
