package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * sys.recommendation: one page of the apps recommended for the system.
 */
public class UPRecAppReqParam extends UPReqParam
{
    private static final long serialVersionUID = -1529009640150930396L;

    @SerializedName("osName")
    private String mOsName;

    /**
     * page and pageSize are strings here, not ints as in the wallet page requests.
     */
    @SerializedName("page")
    private String mPage;

    @SerializedName("pageSize")
    private String mPageSize;

    public UPRecAppReqParam(String osName, String page, String pageSize)
    {
        mOsName = osName;
        mPage = page;
        mPageSize = pageSize;
    }
}
