package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPAccountDetail;

/**
 * Transactions of the asked cards and month.
 */
public class UPAccountListRespParam extends UPRespParam {
    private static final long serialVersionUID = 2263631712960659969L;

    @SerializedName("accountList")
    private UPAccountDetail[] mAccountList;

    /**
     * This returns the parsed array itself, not a copy.
     */
    public UPAccountDetail[] geAccountList() {
        return mAccountList;
    }

    /** Runs each item's own hook. */
    @Override
    public void onDeserializeFinished() {
        // The null check sits in the loop condition, so a missing list is skipped. Each item
        // present gets its own hook run, in order.
        for (int i = 0; mAccountList != null && i < mAccountList.length; i++) {
            mAccountList[i].onDeserializeFinished();
        }
    }
}
