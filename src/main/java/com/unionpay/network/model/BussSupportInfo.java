/*
 * Gson-mapped, serializable model holding a string array from JSON key "bussSupport" and a string
 * from "pan", with plain getters and setters; both fields carry @Option(true).
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BussSupportInfo implements Serializable {
    private static final long serialVersionUID = -5346941142550932086L;

    @SerializedName("bussSupport")
    @Option(true)
    private String[] mBussSupport;

    @SerializedName("pan")
    @Option(true)
    private String mPan;

    public String[] getBussSupport() {
        return mBussSupport;
    }

    public String getPan() {
        return mPan;
    }

    public void setBussSupport(String[] bussSupport) {
        mBussSupport = bussSupport;
    }

    public void setPan(String pan) {
        mPan = pan;
    }
}
