package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBillQueryInfo;

/**
 * Prepay of a credit card repayment.
 */
public class UPBillQueryInfoReqParam extends UPReqParam {
    private static final long serialVersionUID = 75753134127678955L;

    @SerializedName("billQueryInfo")
    private UPBillQueryInfo mBillQueryInfo;

    @SerializedName("amount")
    private String mAmount;

    @SerializedName("type")
    private String mType;

    @SerializedName("buss_code")
    private String mBuss_code;

    @SerializedName("useIc")
    private String mUseIc;

    /**
     * Built with setters; any setter not called leaves its field null.
     */
    public void setBillQueryInfo(UPBillQueryInfo billQueryInfo) {
        mBillQueryInfo = billQueryInfo;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setBussCode(String buss_code) {
        mBuss_code = buss_code;
    }

    /**
     * Despite its name, setUserIc writes the useIc key, and the value is a string, not a boolean.
     */
    public void setUserIc(String useIc) {
        mUseIc = useIc;
    }
}
