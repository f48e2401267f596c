/*
 * Bank card entry for QR payment, mapped from JSON. After deserialization, the card number is
 * formatted once into mSecretPan. Two pairs of getters return the same fields: getBank with
 * getBankName, and getIconUrl with getBankIconUrl.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;

public class UPPayQrCardInfo implements FinishCallback, Serializable {
    private static final String SUPPLY_TRUE = "1";
    private static final long serialVersionUID = 193599556296478721L;

    // 银行卡卡号
    @SerializedName("pan")
    private String mPan;
    // 卡预留手机号码
    @SerializedName("reservedMobile")
    private String mReservedMobile;
    // 是否支持补录
    @SerializedName("supPay")
    private String mSupPay;
    // 银行名
    @SerializedName("bank")
    private String mBank;
    // 银行图标url
    @SerializedName("iconRelUrl")
    private String mIconUrl;

    /**
     * Filled only in onDeserializeFinished from mPan. It is not mapped from JSON, so it stays null
     * until that hook has run.
     */
    @Expose(serialize = false, deserialize = false)
    private String mSecretPan;

    public String getBank() {
        return mBank;
    }

    public String getBankIconUrl() {
        return mIconUrl;
    }

    public String getBankName() {
        return mBank;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPan() {
        return mPan;
    }

    public String getReservedMobile() {
        return mReservedMobile;
    }

    public String getSecretPan() {
        return mSecretPan;
    }

    @Override
    public void onDeserializeFinished() {
        mSecretPan = UPUtils.getFormatCardNum(mPan);
    }

    @Override
    public void onSerializeFinished() {
    }

    /**
     * True only when supPay is exactly "1". Null, "0", "true" or any other value gives false.
     */
    public boolean suplyPay() {
        return SUPPLY_TRUE.equals(mSupPay);
    }
}
