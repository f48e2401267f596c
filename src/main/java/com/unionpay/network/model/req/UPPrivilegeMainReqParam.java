package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Sizes of the lists on the privileges home.
 */
public class UPPrivilegeMainReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 20123283270704104L;

    @SerializedName("typeCount")
    private String mTypeCount;

    @SerializedName("hotCount")
    private String mHotCount;

    @SerializedName("unionpayCount")
    private String mUnionpayCount;

    @SerializedName("bankCount")
    private String mBankCount;

    /**
     * All four counts are strings, in the order type, hot, unionpay, bank. Swapping two of them
     * still compiles.
     */
    public UPPrivilegeMainReqParam(String typeCount, String hotCount, String unionpayCount, String bankCount) {
        mTypeCount = typeCount;
        mHotCount = hotCount;
        mUnionpayCount = unionpayCount;
        mBankCount = bankCount;
    }
}
