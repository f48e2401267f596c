package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPDownloadAppInfo;

import java.util.ArrayList;

/**
 * sys.recommendation: one page of recommended apps; more is "0" on the last page, next is the
 * page to ask for after it.
 */
public class UPDownloadAppRespParam extends UPRespParam
{
    private static final long serialVersionUID = -4640781880329402591L;

    @SerializedName("results")
    private ArrayList<UPDownloadAppInfo> mResults;

    @Option(true)
    @SerializedName("more")
    private String mMore;

    @Option(true)
    @SerializedName("next")
    private String mNext;

    public ArrayList<UPDownloadAppInfo> getResults()
    {
        return mResults;
    }

    public String getMore()
    {
        // Compare with "0" to find the last page; a missing value comes back null, not "0".
        return mMore;
    }

    public String getNext()
    {
        // The page value to send in the next request, kept as text.
        return mNext;
    }
}
