/*
 * Carries five bill values as a wallet request parameter built on UPWalletReqParam. Its JSON keys
 * billId, effectiveDt, effectiveIn and useDateTime match keys in UPMyBillInfo, so those values can
 * be copied straight from that class's getters. billNum has no counterpart there. Each field
 * carries EncryptField with the VID mode of UPNetworkRequest.Encrypt.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.req.UPWalletReqParam;

public class UPMyBillDeleteInfo extends UPWalletReqParam {

    private static final long serialVersionUID = 3294313113883519300L;

    /**
     * All five fields repeat the same three annotations, and the setters store values unchanged.
     * Any handling that EncryptField names is left to the code that reads the annotation.
     */
    @Option(true)
    @SerializedName(value = "billId")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.VID)
    private String mBillId;

    @Option(true)
    @SerializedName(value = "billNum")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.VID)
    private String mBillNum;

    @Option(true)
    @SerializedName(value = "effectiveDt")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.VID)
    private String mEffectiveDt;

    @Option(true)
    @SerializedName(value = "effectiveIn")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.VID)
    private String mEffectiveIn;

    @Option(true)
    @SerializedName(value = "useDateTime")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.VID)
    private String mUseDateTime;

    public String getBillId() {
        return mBillId;
    }

    public String getBillNum() {
        return mBillNum;
    }

    public String getEffectiveDt() {
        return mEffectiveDt;
    }

    public String getEffectiveIn() {
        return mEffectiveIn;
    }

    public String getUseDateTime() {
        return mUseDateTime;
    }

    public void setBillId(String billId) {
        this.mBillId = billId;
    }

    public void setBillNum(String billNum) {
        this.mBillNum = billNum;
    }

    public void setEffectiveDt(String effectiveDt) {
        this.mEffectiveDt = effectiveDt;
    }

    public void setEffectiveIn(String effectiveIn) {
        this.mEffectiveIn = effectiveIn;
    }

    public void setUseDateTime(String useDateTime) {
        this.mUseDateTime = useDateTime;
    }
}
