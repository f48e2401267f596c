package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * user.msg: how many messages, older than the date of the last one shown (none: the newest).
 */
public class UPMsgReqParam extends UPReqParam
{
    private static final long serialVersionUID = 1129713315069040853L;

    @SerializedName("maxCount")
    private String mMaxCount;

    @SerializedName("lastDate")
    private String mLastDate;

    /**
     * MaxCount is a string, not a number. A null lastDate asks for the newest messages.
     */
    public UPMsgReqParam(String maxCount, String lastDate)
    {
        mMaxCount = maxCount;
        mLastDate = lastDate;
    }
}
