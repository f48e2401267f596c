/*
 * Holds a payee's name and pan, either read from JSON by Gson or built through the constructor.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPScanPayee implements Serializable {
    private static final long serialVersionUID = 263886835569735691L;
    @Option(true)
    @SerializedName(value = "name")
    private String mName;
    @Option(true)
    @SerializedName(value = "pan")
    private String mPan;

    /**
     * The constructor takes pan first and name second, the reverse of the field order.
     */
    public UPScanPayee(String pan, String name) {
        mPan = pan;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getPan() {
        return mPan;
    }
}
