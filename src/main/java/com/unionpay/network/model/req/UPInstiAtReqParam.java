package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * The points the user has at one institution.
 */
public class UPInstiAtReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 92623508915892937L;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("accessInstiId")
    private String mAccessInstiId;

    /**
     * All three fields carry the VID mark, the institution type included.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("accessInstiTp")
    private String mAccessInstiTp;

    /**
     * There is no constructor, so all three fields start null and must be set before sending.
     */
    public void setCdhdUsrId(String cdhdUsrId) {
        mCdhdUsrId = cdhdUsrId;
    }

    public void setAccessInstiId(String accessInstiId) {
        mAccessInstiId = accessInstiId;
    }

    public void setAccessInstiTp(String accessInstiTp) {
        mAccessInstiTp = accessInstiTp;
    }
}
