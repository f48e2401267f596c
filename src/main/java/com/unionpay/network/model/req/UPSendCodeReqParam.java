package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * An SMS code to the mobile, for the purpose named by type.
 */
public class UPSendCodeReqParam extends UPReqParam {
    private static final long serialVersionUID = 178220953680642714L;

    @SerializedName("mobile")
    private String mMobile;
    /**
     * type tells which purpose the code is for. Both values are sent as given.
     */
    @SerializedName("type")
    private String mType;

    public UPSendCodeReqParam(String mobile, String type) {
        mMobile = mobile;
        mType = type;
    }
}
