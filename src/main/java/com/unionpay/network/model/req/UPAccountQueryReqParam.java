package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Queries the balance of an IC card with the elements it needs; the PIN arrives encrypted.
 */
public class UPAccountQueryReqParam extends UPReqParam {
    private static final long serialVersionUID = 32707306743086135L;

    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @SerializedName("cardNo")
    private String mCardNo;

    @SerializedName("mobile")
    private String mMobile;

    /**
     * Must already be encrypted; this class only stores and sends it.
     */
    @SerializedName("pin")
    private String mPin;

    @SerializedName("certifTp")
    private String mCertifTp;

    @SerializedName("certifId")
    private String mCertifId;

    @SerializedName("name")
    private String mName;

    /**
     * Seven positional strings: mobile, pin, certificate type, certificate id and name sit side by
     * side, so swapping two still compiles.
     */
    public UPAccountQueryReqParam(String cdhdUsrId, String cardNo, String mobile, String pin, String certifTp, String certifId, String name) {
        mCdhdUsrId = cdhdUsrId;
        mCardNo = cardNo;
        mMobile = mobile;
        mPin = pin;
        mCertifTp = certifTp;
        mCertifId = certifId;
        mName = name;
    }
}
