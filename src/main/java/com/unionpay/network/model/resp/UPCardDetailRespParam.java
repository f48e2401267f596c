package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPSmsService;

/**
 * A bound card's services: bill, courtesy, authentication, SMS services and the bank's number.
 */
public class UPCardDetailRespParam extends UPRespParam {
    private static final long serialVersionUID = 7730286466479502560L;

    @SerializedName("billAmountLabel")
    private String mBillAmountLabel;
    @SerializedName("billDate")
    private String mBillDate;
    @SerializedName("supCreditBill")
    private String mSupCreditBill;
    @SerializedName("supCourtesy")
    private String mSupCourtesy;
    @SerializedName("canAuth")
    private String mCanAuth;
    @SerializedName("smsService")
    private UPSmsService[] mSmsService;
    @SerializedName("contactNum")
    private String mContactNum;

    public String getBillAmountLabel() {
        return mBillAmountLabel;
    }

    public String getBillDate() {
        return mBillDate;
    }

    /**
     * Null when smsService is absent; this class keeps the base no-op hook, so no per-item hook
     * runs on these services.
     */
    public UPSmsService[] getSmsService() {
        return mSmsService;
    }

    public String getContactNum() {
        return mContactNum;
    }

    /**
     * Only "1" means a credit bill is offered; a missing field gives false.
     */
    public boolean suplyCreditBill() {
        return "1".equals(mSupCreditBill);
    }

    /**
     * Only "1" counts; null or any other value means no courtesy service.
     */
    public boolean supCourtesy() {
        return "1".equals(mSupCourtesy);
    }

    /**
     * Only "1" allows authentication; a missing canAuth reads as false.
     */
    public boolean canAuth() {
        return "1".equals(mCanAuth);
    }
}
