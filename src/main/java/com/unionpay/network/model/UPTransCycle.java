/*
 * Pairs a pan with a cycle description string. Gson can fill both, and the setters let code build
 * or change an instance directly.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPTransCycle implements Serializable {
    private static final long serialVersionUID = -6929194760918953L;
    @Option(true)
    @SerializedName(value = "pan")
    private String mPan;
    @Option(true)
    @SerializedName(value = "cycleDesc")
    private String mCycleDesc;

    public String getCycleDesc() {
        return mCycleDesc;
    }

    public String getPan() {
        return mPan;
    }

    /**
     * Stores the value as given, with no format check.
     */
    public void setCycleDesc(String dt) {
        mCycleDesc = dt;
    }

    public void setPan(String pan) {
        mPan = pan;
    }
}
