package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * user.question: the user's security question; none when it has not been set.
 */
public class UPUserQuestionRespParam extends UPRespParam
{
    private static final long serialVersionUID = -8219740420916353339L;

    @Option(true)
    @SerializedName("securityQues")
    private String mSecurityQues;

    public String getSecurityQues()
    {
        return mSecurityQues;
    }
}
