package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The state of a payment certificate: "00" waiting, "01" paid, "02" waits for the PIN.
 */
public class UPCertificationStatusRespParam extends UPRespParam {
    private static final long serialVersionUID = 42215462375749799L;

    @SerializedName("tranStatus")
    private String mTranStatus;

    @Option(true)
    @SerializedName("transactionNum")
    private String mTransactionNum;

    @Option(true)
    @SerializedName("tranAmount")
    private String mTranAmount;

    /**
     * Compared as text against the codes in the class doc; this class adds no check of its own.
     */
    public String getTranStatus() {
        return mTranStatus;
    }

    /**
     * Null when the reply omits transactionNum.
     */
    public String getTransactionNum() {
        return mTransactionNum;
    }

    /**
     * The amount kept as the text sent; nothing here parses it or changes its unit.
     */
    public String getTranAmount() {
        return mTranAmount;
    }
}
