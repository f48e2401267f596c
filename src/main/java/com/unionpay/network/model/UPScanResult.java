/*
 * Wraps the payee and payment parts of a scan result and flattens them into three getters. Each
 * getter returns null when its nested object is absent instead of throwing.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPScanResult implements Serializable {
    private static final long serialVersionUID = -2496148258159858107L;
    @Option(true)
    @SerializedName(value = "payee")
    private UPScanPayee mPayee;
    @Option(true)
    @SerializedName(value = "uppay")
    private UPScanPay mPay;

    public String getName() {
        return mPayee != null ? mPayee.getName() : null;
    }

    public String getPan() {
        return mPayee != null ? mPayee.getPan() : null;
    }

    public String getTn() {
        return mPay != null ? mPay.getTn() : null;
    }

    /**
     * Replaces the payee, which changes what getName and getPan return.
     */
    public void setPayee(UPScanPayee payee) {
        mPayee = payee;
    }
}
