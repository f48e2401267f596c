package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The repayment limits of a credit card as text.
 */
public class UPCardAmountLimitRespParam extends UPRespParam {
    private static final long serialVersionUID = 94397888713217471L;

    @Option(true)
    @SerializedName("limitDesc")
    private String mLimitDesc;

    /**
     * Text to show as sent; null when the reply leaves limitDesc out, since Gson then leaves the
     * field unset.
     */
    public String getLimitDesc() {
        return mLimitDesc;
    }
}
