package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.BillRecord;
import com.unionpay.network.model.UPTransCycle;
import java.util.ArrayList;

/**
 * The credit cards the user repays, with their repayment times.
 */
public class UPCreditCardBillListRespParam extends UPRespParam {
    private static final long serialVersionUID = 87495294360844646L;

    @Option(true)
    @SerializedName("bill")
    private ArrayList<BillRecord> mBill;

    @Option(true)
    @SerializedName("cycle")
    private UPTransCycle[] mCycle;

    /**
     * Returned as is, and null when bill is absent; a caller that edits the list changes this
     * reply's data.
     */
    public ArrayList<BillRecord> getBill() {
        return mBill;
    }

    /**
     * Same key and type as in UPCreditCardTransCycleRespParam; null when cycle is absent.
     */
    public UPTransCycle[] getCycle() {
        return mCycle;
    }
}
