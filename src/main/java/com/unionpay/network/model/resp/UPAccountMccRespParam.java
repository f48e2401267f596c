package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPAccountMccClasses;

/**
 * The spending and income categories of transactions.
 */
public class UPAccountMccRespParam extends UPRespParam {
    private static final long serialVersionUID = 1769136133898245600L;

    /**
     * Spending and income categories come in separate arrays. Either is null when its key is
     * absent.
     */
    @SerializedName("types")
    private UPAccountMccClasses[] mTypes;
    @SerializedName("incomeTypes")
    private UPAccountMccClasses[] mIncomeTypes;

    public UPAccountMccClasses[] getTypes() {
        return mTypes;
    }

    public UPAccountMccClasses[] getIncomeTypes() {
        return mIncomeTypes;
    }
}
