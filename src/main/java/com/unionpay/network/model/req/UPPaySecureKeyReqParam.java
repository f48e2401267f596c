package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * A one-time secure number that the next pay-password payload must carry.
 */
public class UPPaySecureKeyReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 4111284366435687409L;

    @SerializedName("type")
    private String mType;
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;
    @SerializedName("pan")
    private String mPan;

    /** The transaction certificate the secure number is for (a pay code's payment). */
    @SerializedName("tranCertifiate")
    private String mTranCertificate;

    /**
     * This form leaves mTranCertificate null.
     */
    public UPPaySecureKeyReqParam(String type, String cdhdUsrId, String pan) {
        mType = type;
        mCdhdUsrId = cdhdUsrId;
        mPan = pan;
    }

    public UPPaySecureKeyReqParam(String type, String cdhdUsrId, String pan, String tranCertificate) {
        // This form delegates first, so the certificate is the only field it adds.
        this(type, cdhdUsrId, pan);
        mTranCertificate = tranCertificate;
    }
}
