package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * One page of privileges by type, bank, card level and keyword.
 */
public class UPPrivilegeListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 36814910985644289L;

    @SerializedName("typeId")
    private String mTypeId;

    @SerializedName("bankId")
    private String mBankId;

    @SerializedName("levelId")
    private String mLevelId;

    @SerializedName("keyword")
    private String mKeyword;

    @SerializedName("cityCd")
    private String mCityCd;

    @SerializedName("bankCount")
    private String mBankCount;

    /**
     * The page fields go out as numbers, while bankCount goes out as a string.
     */
    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("currentPage")
    private int mCurrentPage;

    /**
     * This constructor takes six strings in a row: typeId, bankId, levelId, keyword, cityCd,
     * bankCount. They are followed by page size and then page number.
     */
    public UPPrivilegeListReqParam(String typeId, String bankId, String levelId, String keyword, String cityCd, String bankCount, int pageSize, int currentPage) {
        mTypeId = typeId;
        mBankId = bankId;
        mLevelId = levelId;
        mKeyword = keyword;
        mCityCd = cityCd;
        mBankCount = bankCount;
        mPageSize = pageSize;
        mCurrentPage = currentPage;
    }
}
