/*
 * Holds an update-check reply: a description, an update URL and the needUpdate flag kept as its
 * raw string.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPSimpUpdateInfo implements Serializable {
    private static final long serialVersionUID = 5487096812234135320L;
    @SerializedName(value = "desc")
    private String mDesc;
    @SerializedName(value = "needUpdate")
    private String mNeedUpdate;
    @SerializedName(value = "updateUrl")
    private String mUpdateUrl;

    public String getDesc() {
        return mDesc;
    }

    /**
     * Returns the flag string unchanged; no value is interpreted as true or false here.
     */
    public String getNeedupdate() {
        return mNeedUpdate;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }
}
