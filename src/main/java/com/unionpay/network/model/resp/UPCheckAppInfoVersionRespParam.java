package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPAppInfo;

/**
 * app.checkVersion: the current version of the app list, the list itself when the client's copy is
 * older, and a notice for the user.
 */
public class UPCheckAppInfoVersionRespParam extends UPRespParam
{
    private static final long serialVersionUID = 1L;

    @SerializedName("appVersion")
    private String mAppVersion;

    @Option(true)
    @SerializedName("appInfos")
    private UPAppInfo[] mAppInfos;

    @Option(true)
    @SerializedName("tips")
    private String mTips;

    public String getAppVersion()
    {
        // Kept as text; compare it with the stored version exactly as sent.
        return mAppVersion;
    }

    /**
     * Null when the reply carries no list, which the class doc ties to the client's copy being
     * current.
     */
    public UPAppInfo[] getAppInfos()
    {
        return mAppInfos;
    }

    public String getTips()
    {
        return mTips;
    }
}
