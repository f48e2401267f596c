/*
 * Carries a list of count entries plus a name and a welcome text from the response; each getter
 * returns its field as held, or null when the key is missing.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMyCountInfo;

import java.util.ArrayList;

public class UPMyCountRespParam extends UPRespParam
{

    private static final long serialVersionUID = 444073992685195658L;

    @SerializedName("counts")
    private ArrayList<UPMyCountInfo> mCounts;

    @SerializedName("name")
    private String mName;

    @SerializedName("welcome")
    private String mWelcome;

    public ArrayList<UPMyCountInfo> getCounts()
    {
        return mCounts;
    }

    public String getName()
    {
        return mName;
    }

    public String getWelcome()
    {
        return mWelcome;
    }

}
