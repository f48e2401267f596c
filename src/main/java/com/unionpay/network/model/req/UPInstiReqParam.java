package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * The point institutions of the user; type "1" for the bonus page, "2" for the point list.
 */
public class UPInstiReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 19730539401414422L;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("instiTp")
    private String mInstiTp;

    /**
     * Despite its name, this sets both fields at once: instiTp is "1" for the bonus page and "2"
     * for the point list.
     */
    public void setCdhdUsrId(String cdhdUsrId, String instiTp) {
        mCdhdUsrId = cdhdUsrId;
        mInstiTp = instiTp;
    }
}
