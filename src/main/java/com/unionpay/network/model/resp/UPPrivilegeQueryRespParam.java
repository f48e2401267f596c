package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * A page of privileges.
 */
public class UPPrivilegeQueryRespParam extends UPRespParam {
    private static final long serialVersionUID = 99021349085682215L;

    @SerializedName("pageNum")
    private int mPageNum;

    @SerializedName("totalPage")
    private int mTotalPage;

    public int getPageNum() {
        return mPageNum;
    }

    public boolean isLastPage() {
        // pageNum 2 with totalPage 2 gives true; with both fields absent, 0 >= 0 also ends paging.
        return mPageNum >= mTotalPage;
    }
}
