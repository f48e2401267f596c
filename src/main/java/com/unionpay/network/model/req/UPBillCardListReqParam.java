package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * The cards a ticket can be bound to.
 */
public class UPBillCardListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 24911691904416827L;

    /**
     * Both fields carry the same VID encryption mark; keep it when renaming or adding fields.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("billId")
    private String mBillId;

    /**
     * There is no constructor, so both ids start null and must be set before sending.
     */
    public void setCdhdUsrId(String cdhdUsrId) {
        mCdhdUsrId = cdhdUsrId;
    }

    public void setBillId(String billId) {
        mBillId = billId;
    }
}
