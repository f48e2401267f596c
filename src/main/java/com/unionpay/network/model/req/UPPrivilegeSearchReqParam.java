package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One page of privileges whose name holds the keyword.
 */
public class UPPrivilegeSearchReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 37025785018870002L;

    @SerializedName("keyword")
    private String mKeyword;

    @SerializedName("bankCount")
    private String mBankCount;

    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("currentPage")
    private int mCurrentPage;

    /**
     * keyword is sent as given. The page fields are ints and go out as numbers, while bankCount
     * goes out as a string.
     */
    public UPPrivilegeSearchReqParam(String keyword, String bankCount, int pageSize, int currentPage) {
        mKeyword = keyword;
        mBankCount = bankCount;
        mPageSize = pageSize;
        mCurrentPage = currentPage;
    }
}
