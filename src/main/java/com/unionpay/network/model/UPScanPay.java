/*
 * Holds the single "tn" string of a scan payment reply, filled by Gson and read through getTn.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPScanPay implements Serializable {
    private static final long serialVersionUID = -2354027631681157636L;
    @Option(true)
    @SerializedName(value = "tn")
    private String mTn;

    public String getTn() {
        return mTn;
    }
}
