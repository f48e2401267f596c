package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Base of paged replies: the page sent and how many pages there are.
 */
public class UPQueryRespParam extends UPRespParam
{
    private static final long serialVersionUID = 7325866401339153480L;

    @SerializedName("currentPage")
    private int mCurrentPage;

    @SerializedName("totalPage")
    private int mTotalPage;

    public int getCurrentPage()
    {
        return mCurrentPage;
    }

    public boolean isLastPage()
    {
        // currentPage 4 of totalPage 4 ends paging; with both fields absent, 0 >= 0 ends it too.
        return mCurrentPage >= mTotalPage;
    }
}
