package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a coupon download: status "0000" when it is in the account, else "01" no card for the
 * bill, "02" not authenticated, "03" registered too recently, "04" download limit reached, "05" user
 * not allowed, "06" system busy; with the bill's restriction text and the server's message.
 */
public class UPBillDownloadRespParam extends UPRespParam {
    private static final long serialVersionUID = 1L;

    /**
     * None of the has* checks covers "0000". Test for success by comparing getStatusCode() with
     * it.
     */
    @SerializedName("statusCode")
    private String mStatusCode;

    @Option(true)
    @SerializedName("billRestrictDesc")
    private String mBillRestrictDesc;

    /**
     * billRestrictDesc and message are optional and may be null.
     */
    @Option(true)
    @SerializedName("message")
    private String mMessage;

    public String getStatusCode() {
        return mStatusCode;
    }

    public String getBillRestrictDesc() {
        return mBillRestrictDesc;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Each check compares against the literal first, so a null status gives false instead of
     * throwing.
     */
    public boolean hasNoCard() {
        return "01".equals(mStatusCode);
    }

    public boolean hasNoAuth() {
        return "02".equals(mStatusCode);
    }

    public boolean hasRegisterTimeError() {
        return "03".equals(mStatusCode);
    }

    public boolean hasDownloadMax() {
        return "04".equals(mStatusCode);
    }

    public boolean hasUserIllegal() {
        return "05".equals(mStatusCode);
    }

    public boolean hasSystemBusy() {
        return "06".equals(mStatusCode);
    }
}
