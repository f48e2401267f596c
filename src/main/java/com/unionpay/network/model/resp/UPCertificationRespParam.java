package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The payment certificate shown as the QR and bar code.
 */
public class UPCertificationRespParam extends UPRespParam {
    private static final long serialVersionUID = 17799649439123985L;

    /**
     * The key keeps the spelling "tranCertifiate"; changing it breaks the mapping from the reply.
     */
    @SerializedName("tranCertifiate")
    private String mTranCertifiate;

    public String getTranCertifiate() {
        return mTranCertifiate;
    }
}
