package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCreditBillHead;
import com.unionpay.network.model.UPCreditBillInfo;
import com.unionpay.network.model.UPCreditTransRecords;

import java.util.ArrayList;

/**
 * One page of a credit card's bill for a month and currency: its head, the account rows, the
 * records, and whether more records or a foreign-currency (WB) bill exist.
 */
public class UPCreditBillsRespParam extends UPRespParam {
    private static final long serialVersionUID = 5580113407296612204L;

    @SerializedName("hasMore")
    private String mHasMore;
    @SerializedName("hasWB")
    private String mHasWB;
    @SerializedName("billType")
    private String mBillType;
    @SerializedName("billHead")
    private UPCreditBillHead mBillHead;
    @SerializedName("accountInfo")
    private ArrayList<UPCreditBillInfo> mAccountInfo;
    @SerializedName("year")
    private String mYear;
    @SerializedName("month")
    private String mMonth;
    @SerializedName("transactionRecords")
    private ArrayList<UPCreditTransRecords> mTransactionRecords;

    public String getHasMore() {
        return mHasMore;
    }

    /**
     * Only "1" means more records exist; getHasMore gives the raw text to callers that need it.
     */
    public boolean hasMore() {
        return "1".equals(mHasMore);
    }

    public String getHasWB() {
        return mHasWB;
    }

    /**
     * Only "1" means a foreign-currency bill exists; null or any other value reads as false.
     */
    public boolean hasWB() {
        return "1".equals(mHasWB);
    }

    public String getBillType() {
        return mBillType;
    }

    public UPCreditBillHead getBillHead() {
        return mBillHead;
    }

    /**
     * The ArrayList is returned as is, so changes a caller makes alter this reply's data.
     */
    public ArrayList<UPCreditBillInfo> getAccountInfo() {
        return mAccountInfo;
    }

    /**
     * Year and month are returned as text; nothing here parses or checks them.
     */
    public String getYear() {
        return mYear;
    }

    public String getMonth() {
        return mMonth;
    }

    public ArrayList<UPCreditTransRecords> getTransactionRecords() {
        return mTransactionRecords;
    }
}
