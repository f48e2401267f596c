package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One page of the user's spending footprints.
 */
public class UPMyFootReqParam extends UPReqParam {
    private static final long serialVersionUID = 12907375936151205L;

    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("currentPage")
    private int mCurrentPage;

    /**
     * Page size and page number are stored unchecked, so zero or negative values go out as given.
     */
    public UPMyFootReqParam(String cdhdUsrId, int pageSize, int currentPage) {
        mCdhdUsrId = cdhdUsrId;
        mPageSize = pageSize;
        mCurrentPage = currentPage;
    }
}
