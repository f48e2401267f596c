package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPUpdateInfo;

/**
 * sys.checkVersion: the client update, when there is one.
 */
public class UPCheckVersionRespParam extends UPRespParam
{
    private static final long serialVersionUID = 5779409592006315282L;

    @Option(true)
    @SerializedName("updateInfo")
    private UPUpdateInfo mUpdateInfo;

    /**
     * Null when the reply has no updateInfo, which the class doc says means there is no update.
     */
    public UPUpdateInfo getUpdateInfo()
    {
        return mUpdateInfo;
    }
}
