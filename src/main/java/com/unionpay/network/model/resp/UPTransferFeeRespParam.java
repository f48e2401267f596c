package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The fee of a transfer; useIc "1" when an IC card read makes it cheaper.
 */
public class UPTransferFeeRespParam extends UPRespParam {
    private static final long serialVersionUID = 80150378081155327L;

    @SerializedName("fee")
    private String mFee;

    @SerializedName("free")
    private boolean mFree;

    @Option(true)
    @SerializedName("useIc")
    private String mUseIc;

    public String getFee() {
        return mFee;
    }

    public boolean isFree() {
        return mFree;
    }

    public String getUseIc() {
        return mUseIc;
    }
}
