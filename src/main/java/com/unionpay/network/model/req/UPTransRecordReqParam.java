package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One page of card transactions of a month, filtered by type.
 */
public class UPTransRecordReqParam extends UPReqParam {
    private static final long serialVersionUID = 87888091418575902L;

    @SerializedName("transTp")
    private String mTransTp;

    /**
     * cardNos is kept by reference, so later changes to the caller's array are sent.
     */
    @SerializedName("cardNos")
    private String[] mCardNos;

    @SerializedName("year")
    private int mYear;

    @SerializedName("month")
    private int mMonth;

    /**
     * Paging here uses pageNo rather than currentPage, and year and month are sent as numbers.
     */
    @SerializedName("pageNo")
    private int mPageNo;

    @SerializedName("pageSize")
    private int mPageSize;

    public UPTransRecordReqParam(String transTp, String[] cardNos, int year, int month, int pageNo, int pageSize) {
        mTransTp = transTp;
        mCardNos = cardNos;
        mYear = year;
        mMonth = month;
        mPageNo = pageNo;
        mPageSize = pageSize;
    }
}
