package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPTransInfo;

/**
 * A page of card transactions with the month's income and expense; haveNext "1" when more follow.
 */
public class UPTransRecordRespParam extends UPRespParam {
    private static final long serialVersionUID = 88215562714743133L;

    @Option(true)
    @SerializedName("transRecord")
    private UPTransInfo[] mTransRecord;

    @Option(true)
    @SerializedName("haveNext")
    private String mHaveNext;

    @Option(true)
    @SerializedName("income")
    private String mIncome;

    @Option(true)
    @SerializedName("expense")
    private String mExpense;

    public UPTransInfo[] getTransRecord() {
        return mTransRecord;
    }

    public String getHaveNext() {
        return mHaveNext;
    }

    public String getIncome() {
        return mIncome;
    }

    public String getExpense() {
        return mExpense;
    }
}
