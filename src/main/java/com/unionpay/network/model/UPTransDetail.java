/*
 * Holds one label, type and value triple for a transaction detail line, read by Gson and only
 * exposed through getters. The type is a raw string with no checks.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPTransDetail implements Serializable {
    private static final long serialVersionUID = 6229277413963347474L;
    @SerializedName(value = "label")
    private String mLabel;
    @SerializedName(value = "type")
    private String mType;
    @SerializedName(value = "value")
    private String mValue;

    public String getLabel() {
        return mLabel;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }
}
