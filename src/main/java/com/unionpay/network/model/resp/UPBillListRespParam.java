package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBill;

/**
 * One page of coupons; pages count from 1.
 */
public class UPBillListRespParam extends UPRespParam {
    private static final long serialVersionUID = 4602079510999001699L;

    @SerializedName("bills")
    private UPBill[] mBills;
    @SerializedName("currentPage")
    private int mCurrentPage;
    @SerializedName("totalPage")
    private int mTotalPage;

    public UPBill[] getBills() {
        return mBills;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    /**
     * The check uses <=, so page 0 also counts as the first page.
     */
    public boolean isFirstPage() {
        return mCurrentPage <= 1;
    }

    /**
     * The check uses >=, so page 3 of 3 is the last page, and so is page 1 when totalPage is 0.
     */
    public boolean isLastPage() {
        return mCurrentPage >= mTotalPage;
    }
}
