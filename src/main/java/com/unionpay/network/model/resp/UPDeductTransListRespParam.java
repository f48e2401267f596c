package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPDeductTransInfo;
import java.util.ArrayList;

/**
 * One page of transactions that points can pay for; pages count from 1.
 */
public class UPDeductTransListRespParam extends UPRespParam {
    private static final long serialVersionUID = 6742455446730352616L;

    @SerializedName("deductTransList")
    private ArrayList<UPDeductTransInfo> mDeductTransList;
    @SerializedName("currentPage")
    private int mCurrentPage;
    @SerializedName("totalPage")
    private int mTotalPage;

    public ArrayList<UPDeductTransInfo> getDeductTransList() {
        return mDeductTransList;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public boolean isLastPage() {
        // Uses >= rather than ==. A page past the total, or both fields missing so that 0 >= 0,
        // also counts as last; currentPage 3 of totalPage 3 gives true.
        return mCurrentPage >= mTotalPage;
    }
}
